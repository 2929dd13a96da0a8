/*
 * Each test drives commands through the shared TestServer and checks the lines each receiver was
 * printed. A player's typed command first passes through the command event and, unless that is
 * cancelled, goes to the executor registered under its name or alias. Console lines go straight to
 * the executor and hold every permission. Tests that change the config restore it with restart in
 * a finally block.
 */
package com.elvoza.omegachat;

import static com.elvoza.omegachat.TestServer.count;
import static com.elvoza.omegachat.TestServer.has;
import static com.elvoza.omegachat.TestServer.lacks;
import static com.elvoza.omegachat.TestServer.restart;
import static com.elvoza.omegachat.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** Commands as players type them, each player named for its test alone. */
class CommandsTest {
	@Test
	void privateMessagesReachTheReceiverUnlessTurnedOff() {
		// /msg, /w, /pm and /whisper all reach the same command, and the receiver's name matches
		// whatever its case.
		String out = run("join Pm1 omegachat.message", "join Pm2 omegachat.message omegachat.messages.toggle", "Pm1: /msg Pm2 hi there",
				"Pm1: /msg", "Pm1: /w Pm2", "Pm1: /pm Nobody hi", "Pm2: /whisper off", "Pm1: /msg pm2 hi again", "console: /msg Pm1 from console");
		// Private message lines end with a space after the text.
		has(out, "[Pm1] [me -> Pm2] hi there ", "[Pm2] [Pm1 -> me] hi there ", "[Pm1] [OmegaChat] That player is not online.",
				"[Pm2] [OmegaChat] You no longer get private messages.", "[Pm1] [OmegaChat] That player does not take private messages.",
				"[Pm1] [CONSOLE -> me] from console ");
		// /msg with no arguments and /w with a name but no text each give the usage line.
		assertEquals(2, count(out, "[Pm1] [OmegaChat] Wrong usage"));
		// This was sent after Pm2 turned messages off, so neither side gets a copy.
		lacks(out, "hi again");
		has(run("Pm2: /msg on", "Pm1: /msg Pm2 hi again"), "[Pm2] [Pm1 -> me] hi again ");
	}

	@Test
	void commandsNeedTheirPermission() {
		// Np1 lacks omegachat.message.
		has(run("join Np1", "Np1: /msg Np1 hi"), "[Np1] [OmegaChat] You do not have permission to do that.");
	}

	@Test
	void replyGoesBackToTheLastPartner() {
		// Re2 and Re3 hold only the reply permission.
		String out = run("join Re1 omegachat.message omegachat.reply", "join Re2 omegachat.reply", "join Re3 omegachat.reply",
				"Re1: /msg re2 hi", "Re2: /r back", "Re1: /reply again", "Re3: /r anyone");
		// Re2 replies to Re1 as its last partner, and Re1 replies back to Re2. Re3 has no partner,
		// which gives the not-online reply.
		has(out, "[Re2] [Re1 -> me] hi ", "[Re1] [Re2 -> me] back ", "[Re2] [Re1 -> me] again ", "[Re3] [OmegaChat] That player is not online.");
	}

	@Test
	void spiesSeeOtherPlayersCommands() {
		// Spy3's bypass permission hides its commands from spies.
		String out = run("join Spy1 omegachat.socialspy", "join Spy2", "join Spy3 omegachat.bypass.spy", "Spy1: /socialspy", "Spy2: /tp a b", "Spy3: /tp");
		has(out, "[Spy1] [OmegaChat] Social spy enabled.", "[Spy1] [OmegaChat] [Spy] Spy2: /tp");
		lacks(out, "Spy3: /tp");
		// A second /socialspy turns spying off again.
		out = run("Spy1: /socialspy", "Spy2: /home");
		has(out, "[Spy1] [OmegaChat] Social spy disabled.");
		lacks(out, "Spy2: /home");
	}

	@Test
	void blockedCommandsAreCancelled() {
		// The block matches whatever the command's case. A blocked command is cancelled before
		// dispatch, so the stub never answers "Unknown command" for it, while /help passes on and
		// gets that answer.
		String out = run("join Blk1", "Blk1: /PL", "Blk1: /help");
		has(out, "[Blk1] [OmegaChat] That command is blocked.", "[Blk1] Unknown command: help");
		lacks(out, "Unknown command: PL");
	}

	@Test
	void broadcastGoesToEveryoneWithItsTooltip() {
		String out = run("join Bc1 omegachat.broadcast", "Bc1: /bcast Hello all", "Bc1: /bc", "console: /bc Hi");
		// Players get the text, two spaces and the hover, while the console copy is plain text.
		has(out, "[Bc1] [Broadcast] Hello all  {Server: Survival / Sent by Bc1}", "[console] [Broadcast] Hello all", "[Bc1] [OmegaChat] Wrong usage",
				"[Bc1] [Broadcast] Hi  {Server: Survival / Sent by CONSOLE}");
	}

	@Test
	void broadcastCrossesTheProxyUnlessKeptHere() {
		try {
			// With the proxy setting on, the first word names a target server.
			restart("bungeecord: false=>bungeecord: true");
			String out = run("join Bc2 omegachat.broadcast", "Bc2: /broadcast lobby Hi");
			// Sent across the proxy, the hover keeps %server% and %player% unfilled.
			has(out, "[Bc2] [Broadcast] Hi *lobby {Server: %server% / Sent by %player%}", "[console] [Broadcast] Hi *lobby");
			has(run("console: /bc lobby Hey"), "[Bc2] [Broadcast] Hey *lobby");
			// The word "this" keeps the broadcast here, with its hover filled in.
			has(run("Bc2: /bc this Hi"), "[Bc2] [Broadcast] Hi  {Server: Survival / Sent by Bc2}");
		} finally {
			restart();
		}
	}

	@Test
	void clearChatSendsBlankLinesThenNamesThePlayer() {
		String out = run("join Clr1 omegachat.clearchat", "Clr1: /cc", "console: /clearchat");
		// Two clears, one by Clr1 and one by the console, send 120 empty lines each to Clr1, so
		// 240 lines hold nothing after the name.
		assertEquals(240, count(out, "[Clr1] \n"));
		has(out, "[Clr1] Chat was cleared by Clr1.", "[Clr1] Chat was cleared by CONSOLE.");
	}

	@Test
	void adminCommandAnswersEachSubcommand() {
		// Its output is not checked; the join only puts Adm1 online for the runs below.
		run("join Adm1 omegachat.admin");
		has(run("Adm1: /omegachat help"), "Help menu.", "/omegachat reload - Reload configuration file.", "/lockchat - Locks chat.");
		has(run("Adm1: /omegachat ?"), "Help menu.");
		has(run("Adm1: /omegachat list"), "Succesfully loaded 2 formats from config!", "[Adm1]  - vip", "[Adm1]  - default");
		// The console is not a player, so the PlaceholderAPI stub leaves %player_name% as typed in
		// the test line.
		has(run("console: /omegachat list", "console: /omegachat test vip hi"), "[console]  - vip", "[Adm1] [G] [VIP] %player_name%: hi");
		// A format given without a message gives the usage line.
		has(run("Adm1: /omegachat test vip"), "right usage: /omegachat test <format> <message>");
		// An unknown subcommand and a missing subcommand both give the help hint.
		assertEquals(2, count(run("Adm1: /omegachat foo", "Adm1: /omegachat"), "[Adm1] [OmegaChat] Type /omegachat help."));
	}

	@Test
	void testShowsTheNamedFormat() {
		String out = run("join Tst1 omegachat.admin", "Tst1: /omegachat test vip hi there", "Tst1: /omegachat test nope hi");
		// A name that is not in the config gives the missing-format reply.
		has(out, "[Tst1] [G] [VIP] Tst1: hi there  {Global chat} {VIP rank / Thanks for your support!}", "[Tst1] [OmegaChat] That format doesn't exist!");
	}

	@Test
	void reloadReadsTheEditedConfig() throws Exception {
		File file = new File(TestServer.DATA, "OmegaChat/config.yml");
		String config = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		try {
			// The file is edited on disk without a restart, so only the reload can pick up
			// [Guest].
			Files.write(file.toPath(), config.replace("[Member]", "[Guest]").getBytes(StandardCharsets.UTF_8));
			// The spam bypass lets both chat lines through.
			String out = run("join Rld1 omegachat.admin omegachat.bypass.spam", "Rld1: before", "Rld1: /omegachat reload", "Rld1: after");
			has(out, "[Member] Rld1: before", "[Rld1] [OmegaChat] Configuration reloaded.", "[Guest] Rld1: after");
		} finally {
			// Writes the bundled config back and enables the plug-in again.
			restart();
		}
	}

	@Test
	void myChannelPrintsItsString() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The payload is two strings in DataOutputStream's UTF form, each led by a two-byte
		// length, then a four-byte int. The check looks only for the second string.
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("omegachat");
		out.writeUTF("hello over my channel");
		out.writeInt(7);
		// The message arrives with no player, straight through the stub messenger on my:channel.
		has(TestServer.capture(() -> Bukkit.getServer().getMessenger().dispatchIncomingMessage(null, "my:channel", bytes.toByteArray())), "hello over my channel");
	}
}
