/*
 * Each test feeds console lines to the shared TestServer and checks the printed output, where
 * "[Name] text" is what Name received and "{...}" holds the hover texts after it. A name that
 * joins again counts as a returning player for the whole run, because the stub never clears its
 * record of who has played before.
 */
package com.elvoza.omegachat;

import static com.elvoza.omegachat.TestServer.count;
import static com.elvoza.omegachat.TestServer.has;
import static com.elvoza.omegachat.TestServer.lacks;
import static com.elvoza.omegachat.TestServer.restart;
import static com.elvoza.omegachat.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Chat lines, joins and quits, each player named for its test alone. */
class ChatTest {
	@Test
	void chatLineTakesTheFirstFormatThePlayerHolds() {
		String out = run("join Vip1 omegachat.format.vip", "join Mem1", "Vip1: hello", "Mem1: hi");
		// The console's copies carry no hovers, since the stub console takes only plain strings,
		// so its line is matched without braces.
		has(out, "[Mem1] [G] [VIP] Vip1: hello {Global chat} {VIP rank / Thanks for your support!} {Player Vip1} {Sent just now}",
				"[console] [G] [VIP] Vip1: hello", "[Vip1] [G] [Member] Mem1: hi {Global chat} {Member rank} {Player Mem1} {Sent just now}");
		// The stub prints "<name> text" only for a chat event left uncancelled, so their absence
		// shows the plug-in cancelled both events and sent its own lines.
		lacks(out, "<Vip1>", "<Mem1>");
		try {
			// The edit puts a staff format ahead of the others. Vip1 stays online across the
			// restart and keeps its VIP line, while Stf1, holding only the staff permission, gets
			// a line with no [G] tag.
			restart("formats:\n=>formats:\n  staff:\n    channel: ''\n    prefix: '[Staff] '\n    name: '%player_name%'\n    suffix: ': '\n    chat-color: ''\n");
			has(run("Vip1: again", "join Stf1 omegachat.format.staff", "Stf1: hi"), "[G] [VIP] Vip1: again", "[console] [Staff] Stf1: hi");
		} finally {
			// Puts the bundled config back for the tests that follow.
			restart();
		}
	}

	@Test
	void filteredWordsAreMaskedAndLongLinesCut() {
		// This is a run of exactly 100 letters, so the check below passes only while the length
		// limit is 100 and the extra bbbb is cut off.
		String limit = new String(new char[100]).replace('\0', 'a');
		// The spam bypass keeps the second line from being held back by the delay between lines.
		String out = run("join Fil1 omegachat.bypass.spam", "Fil1: DARN this Heck", "Fil1: " + limit + "bbbb");
		// Each masked word gets as many asterisks as it has letters, whatever its case, and the
		// trailing " {" pins down where each line's text ends.
		has(out, "Fil1: **** this **** {", "Fil1: " + limit + " {");
	}

	@Test
	void advertsAreHeldBackUnlessBypassed() {
		String out = run("join Adv1 omegachat.bypass.spam", "Adv1: join 10.0.0.5 now", "Adv1: see www.example.org/x",
				"Adv1: https://a.b", "Adv1: play.myserver.net", "Adv1: fine. ok", "join Adv2 omegachat.bypass.advertise", "Adv2: play.myserver.net");
		assertEquals(4, count(out, "[Adv1] [OmegaChat] Advertising is not allowed."));
		lacks(out, "10.0.0.5", "example", "a.b", "Adv1: play");
		// A full stop followed by a space is not taken for a domain, and the advertise bypass lets
		// the same host name through.
		has(out, "Adv1: fine. ok", "Adv2: play.myserver.net");
	}

	@Test
	void secondLineWithinTheDelayIsHeldBack() throws InterruptedException {
		String out = run("join Spam1", "join Spam2 omegachat.bypass.spam", "Spam1: one", "Spam1: two", "Spam2: one", "Spam2: two");
		has(out, "Spam1: one", "Spam2: one", "Spam2: two");
		lacks(out, "Spam1: two");
		// The wait quoted is from 1.0 to 2.9 seconds.
		assertTrue(out.matches("(?s).*\\[Spam1\\] \\[OmegaChat\\] Please wait [12]\\.\\d seconds.*"), out);
		// A real sleep, not a wait line, is what lets the delay run out here, so this passes only
		// if the delay is at most 2.1 seconds.
		Thread.sleep(2100);
		has(run("Spam1: three"), "Spam1: three");
	}

	@Test
	void frozenChatHoldsBackAllButBypass() {
		String out = run("join Frz1 omegachat.freezechat omegachat.bypass.frozenchat", "join Tlk1", "Frz1: /fc", "Tlk1: hi", "Frz1: still here");
		has(out, "[Tlk1] [OmegaChat] Chat was frozen by Frz1.", "[Tlk1] Chat is frozen.", "Frz1: still here");
		lacks(out, "Tlk1: hi");
		// Each of /fc, /lockchat and /freezechat flips the frozen state. The four flips in all
		// leave chat unfrozen, which matters because the plug-in's state outlives each test.
		has(run("Frz1: /lockchat", "Tlk1: hi"), "[Tlk1] [OmegaChat] Chat was unfrozen by Frz1.", "Tlk1: hi");
		has(run("Frz1: /lockchat"), "[Tlk1] [OmegaChat] Chat was frozen by Frz1.");
		has(run("Frz1: /freezechat"), "[Tlk1] [OmegaChat] Chat was unfrozen by Frz1.");
	}

	@Test
	void joinsAndQuitsAreAnnouncedUnlessSilent() {
		String out = run("join Jn1");
		// A first join gets the welcome in place of the stub's "joined the game" line.
		has(out, "[Jn1] Welcome Jn1 to the server! {First join of Jn1}");
		lacks(out, "joined the game");
		out = run("quit Jn1", "join Jn1");
		has(out, "[console] [-] Jn1", "[Jn1] [+] Jn1 {Jn1 joined the server}");
		lacks(out, "left the game", "joined the game");
		has(run("join Sil1 omegachat.silent-join"), "Welcome Sil1");
		// With silent join, a quit and a later join print nothing at all, not even on the console.
		assertEquals("", run("quit Sil1", "join Sil1 omegachat.silent-join"));
	}
}
