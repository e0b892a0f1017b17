/*
 * Checks the AutoCorrect plug-in end to end: each test gets a fresh temporary plugins folder,
 * builds a Server that loads and enables the plug-in, and types lines as players. The type helper
 * captures only what that one line printed, with colour codes already stripped by the server.
 * Steve is an op and Alex has neither op nor permissions, so the same command line shows both the
 * allowed and the refused path. Several tests read config.yml back to see what the commands saved.
 */
package me.minedor.autocorrect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in through the server stand-in, as the start does, on a temporary plugins folder.
 */
class AutoCorrectTest
{
	/**
	 * JUnit creates a new empty folder for each test, so the config.yml from one test never
	 * reaches another.
	 */
	@TempDir
	File plugins;
	/**
	 * All output from every player and server in a test goes into this one buffer.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private Player steve;
	private Player nobody;

	@BeforeEach
	void start() throws Exception
	{
		// Autoflush is on so each println reaches the buffer before type reads it.
		server = new Server(plugins, new PrintStream(out, true));
		steve = new Player(server, "Steve", true, Collections.<String>emptyList());
		nobody = new Player(server, "Alex", false, Collections.<String>emptyList());
	}

	private String type(Player player, String line)
	{
		// The buffer is cleared first so the returned text holds only this line's output, such as
		// a chat line followed by a kick.
		out.reset();
		server.type(player, line);
		return out.toString();
	}

	private Path configFile()
	{
		return new File(plugins, "AutoCorrect/config.yml").toPath();
	}

	private String config() throws IOException
	{
		return new String(Files.readAllBytes(configFile()), StandardCharsets.UTF_8);
	}

	@Test
	void enableWritesTheBundledConfigOnlyOnceAndListensToChat() throws Exception
	{
		assertTrue(config().contains("AdvancedSentenceRepair: true"));
		// The default config rewrites "ur" to "Your" and adds a full stop, which shows the chat
		// listener was registered on enable.
		assertEquals("<Steve> Your turn.\n", type(steve, "ur turn"));
		Files.write(configFile(), "config:\n  FixThese: {}\n".getBytes(StandardCharsets.UTF_8));
		// A second enable on the same folder leaves the edited file as it was, so the bundled
		// config is copied only when none exists.
		new Server(plugins, new PrintStream(out, true));
		assertEquals("config:\n  FixThese: {}\n", config());
	}

	@Test
	void aboutLineAndUnknownSubcommand()
	{
		assertTrue(type(nobody, "/ac").startsWith("AutoCorrect - Made By"));
		assertTrue(type(steve, "/ac frobnicate").startsWith("No such command!"));
	}

	@Test
	void helpNeedsItsPermissionOrAdmin()
	{
		assertTrue(type(nobody, "/ac help").startsWith("You do not have permission for that command!"));
		assertTrue(type(new Player(server, "Bob", false, Arrays.asList("ac.help")), "/ac help").contains("/ac removeignore <user>"));
		assertTrue(type(new Player(server, "Carl", false, Arrays.asList("ac.admin")), "/ac help").contains("/ac reload - Reloads the Config!"));
	}

	@Test
	void reloadReadsTheEditedFileAndRefusesABrokenOne() throws Exception
	{
		Files.write(configFile(), config().replace("AdvancedSentenceRepair: true", "AdvancedSentenceRepair: false").getBytes(StandardCharsets.UTF_8));
		// The file edit has no effect until a reload.
		assertEquals("<Steve> Your turn.\n", type(steve, "ur turn"));
		assertTrue(type(nobody, "/ac reload").startsWith("You do not have permission"));
		assertTrue(type(steve, "/ac reload").startsWith("[AutoCorrect] Has been reloaded!"));
		// With sentence repair off, only the word replacement runs, leaving the lower-case start
		// and a trailing space.
		assertEquals("<Steve> your turn \n", type(steve, "ur turn"));
		// This YAML cannot be parsed, so reloadConfig throws and the plug-in reports the error.
		Files.write(configFile(), "config: [".getBytes(StandardCharsets.UTF_8));
		assertTrue(type(steve, "/ac reload").startsWith("[AutoCorrect] could not reload the config, error in config!"));
	}

	@Test
	void addStoresRulesThatChatUses() throws Exception
	{
		// The typed key "U" is stored and echoed in lower case, and with no flags it can be
		// contained and does not kick.
		assertTrue(type(steve, "/ac add U You").startsWith("u will now be replaced by : you, can be contained, and will not kick the player!"));
		assertEquals("<Steve> You there.\n", type(steve, "u there"));
		assertTrue(type(steve, "/ac add cat dog true").startsWith("cat will now be replaced by : dog, can be contained"));
		// Because the rule can be contained, the whole word "concatenate" becomes "Dog", not just
		// its "cat" part.
		assertEquals("<Steve> Dog now.\n", type(steve, "concatenate now"));
		type(steve, "/ac add cat dog false");
		// With contained set to false, only the standalone word "cat" is replaced.
		assertEquals("<Steve> Concatenate, dog.\n", type(steve, "concatenate, cat"));
		assertTrue(type(steve, "/ac add cow moo maybe").startsWith("maybe must be either true or false"));
		assertTrue(type(steve, "/ac add cow").startsWith("Bad format!"));
		assertTrue(type(nobody, "/ac add cow moo").startsWith("You do not have permission"));
		// None of the refused adds above wrote a "cow" rule.
		assertFalse(config().contains("cow"));
	}

	@Test
	void fiveArgumentAddStoresBothFlagsAndRefusesOtherValues() throws Exception
	{
		assertTrue(type(steve, "/ac add c d maybe true").startsWith("maybe must be either true or false"));
		assertFalse(config().contains("  c:"));
		assertTrue(type(steve, "/ac add darn dang false true").startsWith("darn will now be replaced by : dang, cannot be contained, and will kick the player!"));
		assertEquals("<Steve> Darned.\n", type(steve, "darned"));
		// The kick line comes after the chat line because the kick runs as a main-thread task once
		// the chat event has finished.
		assertEquals("<Steve> Dang.\nSteve was kicked: You have been kicked for using the word: darn\n", type(steve, "darn"));
		type(steve, "/ac add darn dang true true");
		// The kick reason names the whole typed word, "darned".
		assertEquals("<Steve> Dang.\nSteve was kicked: You have been kicked for using the word: darned\n", type(steve, "darned"));
	}

	@Test
	void chatFixesSmileysIAndQuestions()
	{
		// "HOW" is lower-cased after its first letter, ":d" becomes ":D", and the question word
		// adds "?".
		assertEquals("<Steve> How are you :D?\n", type(steve, "HOW are you :d"));
		assertEquals("<Steve> Well I think xD.\n", type(steve, "well i think xd"));
		assertEquals("<Steve> Ok!\n", type(steve, "ok!"));
	}

	@Test
	void consoleSenderIsRefused()
	{
		List<String> sent = new ArrayList<String>();
		// A lambda serves as a sender that is not a Player, so the server answers with the usage
		// line from plugin.yml.
		server.command(sent::add, "ac help");
		assertEquals(Collections.singletonList("/ac [help|reload|add|remove|ignore|removeignore]"), sent);
	}

	@Test
	void ignoreAddsToTheStoredNamesAndLeavesTheirChatAsTyped() throws Exception
	{
		assertTrue(type(steve, "/ac ignore Bob").startsWith("Player: Bob will now be ignored!"));
		// The reload between the two ignores shows that the first name was written to the file.
		type(steve, "/ac reload");
		assertTrue(type(steve, "/ac ignore").startsWith("You will now be ignored!"));
		assertTrue(config().contains("IgnoredUsers:\n  - Bob\n  - Steve\n"));
		assertEquals("<Steve> ur turn\n", type(steve, "ur turn"));
	}

	@Test
	void removeIgnoreTakesAListedPlayerOrTheCallerOff() throws Exception
	{
		type(steve, "/ac ignore Alex");
		type(steve, "/ac ignore");
		type(steve, "/ac reload");
		assertTrue(type(steve, "/ac removeignore Bob").startsWith("This user is not ignored!"));
		assertEquals("<Steve> ur turn\n", type(steve, "ur turn"));
		assertTrue(type(nobody, "/ac removeignore Steve").startsWith("You do not have permission"));
		// "alex" takes "Alex" off the list, so matching ignores case, while the reply echoes the
		// name as typed.
		assertTrue(type(steve, "/ac removeignore alex").startsWith("Player: alex will not be ignored!"));
		// Alex's own entry is already gone, so he gets "not ignored" and not a permission refusal.
		assertTrue(type(nobody, "/ac removeignore").startsWith("This user is not ignored!"));
		assertTrue(type(steve, "/ac removeignore").startsWith("You will not be ignored!"));
		assertTrue(config().contains("IgnoredUsers: []"));
		assertEquals("<Steve> Your turn.\n", type(steve, "ur turn"));
	}

	@Test
	void removeFindsTheRuleInAnyCase() throws Exception
	{
		type(steve, "/ac add Foo bar");
		assertTrue(type(steve, "/ac remove FOO").startsWith("foo has been removed from the config!"));
		assertFalse(config().contains("foo"));
		// Once the rule is removed, "foo" gets only sentence repair.
		assertEquals("<Steve> Foo.\n", type(steve, "foo"));
		assertTrue(type(steve, "/ac remove nope").startsWith("nope is not in the config!"));
	}

	@Test
	void aSmileyAloneIsKeptAsTyped()
	{
		// A line holding only a smiley gets no capital and no full stop.
		assertEquals("<Steve> xD\n", type(steve, "xD"));
		assertEquals("<Steve> :D\n", type(steve, ":D"));
		assertEquals("<Steve> I think so.\n", type(steve, "i think so"));
	}
}
