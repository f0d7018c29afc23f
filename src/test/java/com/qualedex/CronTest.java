/*
 * Drives the plug-in end to end. Each test gets an empty temporary folder, a Server that loads the
 * plug-in into it, and a handler that captures the server logger's messages. Commands go through
 * dispatchCommand, and config.yml is read back as raw text to check what was saved. Timing is
 * checked by ticking the scheduler and counting log lines: a cron's command that is not a plug-in
 * command is logged as "Server command: ...". A restart is a new Server loading the same folder.
 */
package com.qualedex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in as the start does, into a temporary folder, and talks to it through the server.
 */
public class CronTest {
	/**
	 * JUnit gives each test a fresh directory, so every test starts with no config.yml.
	 */
	@TempDir
	File folder;
	/**
	 * Tests replace this with a new Server to restart. The plugin field still holds the first
	 * instance.
	 */
	Server server = new Server();
	Plugin plugin;
	/**
	 * The server logger is static, so the handler is removed after each test; otherwise earlier
	 * tests' handlers would keep filling their own lists.
	 */
	List<String> log = new ArrayList<String>();
	Handler handler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}
		public void flush() { }
		public void close() { }
	};
	
	/**
	 * Answers every permission check with the same value and records each message sent to it.
	 */
	static class Sender implements CommandSender {
		boolean permitted;
		List<String> messages = new ArrayList<String>();
		
		Sender(boolean permitted) {
			this.permitted = permitted;
		}
		public void sendMessage(String message) {
			messages.add(message);
		}
		public boolean hasPermission(String name) {
			return permitted;
		}
	}
	
	@BeforeEach
	void enable() throws Exception {
		Bukkit.getLogger().addHandler(handler);
		// Loading runs onEnable, so the enable messages are already in log when a test body
		// starts.
		plugin = (Plugin) server.load(folder);
	}
	
	@AfterEach
	void removeHandler() {
		Bukkit.getLogger().removeHandler(handler);
	}
	
	String send(String line) {
		Sender sender = new Sender(true);
		server.dispatchCommand(sender, line);
		// The reply is the list's toString, for example "[]" when nothing was sent.
		return sender.messages.toString();
	}
	
	String saved() throws Exception {
		return new String(Files.readAllBytes(new File(folder, "QualeDex/config.yml").toPath()), "UTF-8");
	}
	
	/**
	 * Clears log first, so the count covers only these ticks. The server runs 20 ticks a second.
	 */
	int runs(int ticks) {
		log.clear();
		for (int i = 0; i < ticks; i++)
			server.getScheduler().tick();
		return log.size();
	}
	
	@Test
	void enableOnEmptyFolderCreatesConfigAndStartsMetrics() throws Exception {
		assertTrue(log.contains("[QualeDex] Metrics stand-in: no usage data is sent."));
		assertTrue(log.contains("[QualeDex] This plugin has been enabled!"));
		assertEquals("crons: {}\n", saved());
		assertTrue(send("cron list").contains("No registered crons."));
		
		// An empty file loads as null YAML, which load skips, so the config stays empty.
		Files.write(new File(folder, "QualeDex/config.yml").toPath(), new byte[0]);
		server = new Server();
		server.load(folder);
		assertTrue(send("cron list").contains("No registered crons."));
	}
	
	@Test
	void cronRunsItsCommandsAtOnceThenEveryIntervalAndAfterRestart() throws Exception {
		send("cron add job 1");
		send("cron command add job /say hi");
		// One run on the very next tick, none for 19, then one at tick 20: one second is 20 ticks.
		assertEquals(1, runs(1));
		assertEquals("Server command: say hi", log.get(0));
		assertEquals(0, runs(19));
		assertEquals(1, runs(1));
		
		server = new Server();
		server.load(folder);
		// After the restart the timer starts over: 21 ticks give runs at tick 0 and tick 20.
		assertEquals(2, runs(21));
	}
	
	@Test
	void infoAndHelp() {
		assertTrue(send("cron").contains("https://dev.bukkit.org/projects/QualeDex"));
		assertTrue(send("cron help").contains("/cron command remove "));
	}
	
	@Test
	void addSavesAndListShowsIt() throws Exception {
		assertTrue(send("cron add job 5").contains("Added cron job job to run every 5 seconds."));
		assertTrue(saved().contains("job:\n    seconds: 5\n    commands: []"));
		assertTrue(send("cron list").contains("job" + "\u00A76/\u00A7a5"));
	}
	
	@Test
	void removeDeletesAndCancels() throws Exception {
		send("cron add job 1");
		send("cron command add job /say hi");
		assertTrue(send("cron remove job").contains("Removed the cron job."));
		assertEquals("crons: {}\n", saved());
		assertEquals(0, runs(40));
	}
	
	@Test
	void commandAddAndRemoveSaveAndRestart() throws Exception {
		send("cron add job 1");
		// dispatchCommand splits on single spaces, so the empty word survives and the saved
		// command keeps both spaces.
		assertTrue(send("cron command add job /say  hi there").contains("Added command to cron successfully."));
		assertTrue(saved().contains("- /say  hi there"));
		assertEquals(1, runs(1));
		assertTrue(send("cron command remove job /say  hi there").contains("Removed command from cron successfully."));
		assertTrue(saved().contains("commands: []"));
		assertEquals(0, runs(40));
	}
	
	@Test
	void secondsSavesAndRestartsTheTimer() throws Exception {
		send("cron add job 1");
		send("cron command add job /say hi");
		// The one-second timer has already run once here. A count of 1 in the next 60 ticks means
		// only the new 60-tick timer fires.
		runs(10);
		assertTrue(send("cron seconds job 3").contains("Changed cron seconds."));
		assertTrue(saved().contains("seconds: 3"));
		assertEquals(1, runs(60));
	}
	
	@Test
	void gate() {
		Sender player = new Sender(false);
		// A sender without permission still gets true, but no reply at all.
		assertTrue(server.dispatchCommand(player, "cron add job 5"));
		assertTrue(player.messages.isEmpty());
		// A command other than cron makes the listener return false.
		assertFalse(new CommandListener(plugin).onCommand(player, new PluginCommand("other"), "other", new String[0]));
		assertTrue(send("cron frobnicate").contains("Unknown action."));
	}
	
	@Test
	void startRunsTypedLinesThenDisablesAtEndOfInput() throws Exception {
		// Input ends after one line, so run queues "stop" itself and disables before returning.
		// The leading slash is stripped as for the console.
		server.run(plugin, new ByteArrayInputStream("/cron add job 2\n".getBytes()));
		assertTrue(saved().contains("seconds: 2"));
		assertTrue(log.contains("[QualeDex] This plugin has been disabled!"));
	}
	
	@Test
	void errors() throws Exception {
		send("cron add job 5");
		String[][] cases = {
			{"cron add job 6", "A cron job with that name already exists."},
			{"cron add other 1.5", "Seconds must be an integer."},
			{"cron add other", "Invalid usage."},
			{"cron remove other", "There is no exsiting cron with the name other."},
			{"cron command add other /say hi", "A cron with the name other does not exist."},
			{"cron command remove other /say hi", "A cron with the name other does not exist."},
			{"cron command edit job /say hi", "Invalid usage."},
			{"cron command add job", "Invalid usage."},
			{"cron seconds other 5", "A cron with the name other does not exist."},
			{"cron seconds job x", "Seconds must be an integer."},
			{"cron seconds job", "Invalid usage."},
			{"cron list all", "Invalid usage."},
		};
		for (String[] c : cases)
			assertTrue(send(c[0]).contains(c[1]), c[0]);
		assertTrue(saved().contains("job:\n    seconds: 5\n    commands: []\n"));
		assertFalse(saved().contains("other"));
	}
	
	@Test
	void namesAndCommandsMatchInTheirOwnCase() throws Exception {
		send("cron add job 1");
		send("cron command add job /say hi");
		assertTrue(send("cron remove JOB").contains("There is no exsiting cron with the name JOB."));
		assertTrue(send("cron seconds JOB 9").contains("A cron with the name JOB does not exist."));
		assertTrue(send("cron command add JOB /say hi").contains("A cron with the name JOB does not exist."));
		// A command differing only in case gets no reply and is kept, as the saved file and the
		// run below show.
		assertEquals("[]", send("cron command remove job /SAY HI"));
		assertTrue(saved().contains("job:\n    seconds: 1\n    commands:\n    - /say hi\n"));
		assertFalse(saved().contains("JOB"));
		assertEquals(1, runs(1));
	}
}
