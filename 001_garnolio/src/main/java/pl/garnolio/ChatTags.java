/*
 * Adds a player's tier tag to incoming chat messages. It first looks in the message's raw styled
 * text, including § codes, for the earliest whole-word nick from the player list. If no nick
 * matches, it applies a sender pattern to the text with the codes removed, then finds that name
 * again in the styled text. It rebuilds the message fragment by fragment and splices the tag in at
 * that character offset. decorate catches every failure and returns the original message.
 */
package pl.garnolio;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_640;

import pl.garnolio.config.GarnoLioConfig;
import pl.garnolio.data.TieryApi;

/**
 * Doklejanie tieru do wiadomości na czacie. Nadawcę rozpoznajemy po nickach
 * z listy graczy, a gdy żaden nie pasuje - po wzorcu nadawcy na początku wiadomości.
 */
public final class ChatTags {

    /**
     * A legacy formatting code is this character followed by exactly one code character, and both
     * stripLegacy and activeLegacyCodes skip the pair.
     */
    private static final char SECTION = '§';

    // nick (3-16 znaków) blisko początku wiadomości, przed znakiem oddzielającym treść
    private static final Pattern SENDER = Pattern.compile(
            "^.{0,48}?(?<![A-Za-z0-9_])([A-Za-z0-9_]{3,16})\\s*(?:>|:|»|›|→|\\|)");

    /**
     * Set on the first failure, so the warning and stack trace are logged once and later failures
     * return the message silently.
     */
    private static boolean errorLogged;

    private ChatTags() {
    }

    public static class_2561 decorate(class_2561 message) {
        try {
            return decorateUnsafe(message);
        } catch (Throwable t) {
            if (!errorLogged) {
                errorLogged = true;
                GarnoLio.LOGGER.warn("Nie udało się dodać tieru do wiadomości na czacie", t);
            }
            return message;
        }
    }

    private static class_2561 decorateUnsafe(class_2561 message) {
        GarnoLioConfig config = GarnoLio.config();
        // Returns the message unchanged when the config is not loaded, when the feature is
        // switched off, or when there is no message.
        if (config == null || !config.enabled || !config.chatTags || message == null) return message;

        class_634 network = class_310.method_1551().method_1562();
        if (network == null) return message;

        String plain = styledText(message);
        // Empty text or text longer than 1024 characters is returned untouched, which limits the
        // cost of the per-player scan below.
        if (plain.isEmpty() || plain.length() > 1024) return message;

        // najwcześniej występujący nick z listy graczy
        String name = null;
        int at = -1;
        // Keeps the smallest match index across all player entries. at and name are always
        // assigned together, so name is non-null whenever at >= 0.
        for (class_640 entry : network.method_2880()) {
            String candidate = GarnoLio.profileName(entry);
            if (!TieryApi.isValidNick(candidate)) continue;
            int idx = indexOfWord(plain, candidate);
            if (idx < 0) continue;
            // przy równej pozycji dłuższy nick (Jamesssss vs James)
            if (at < 0 || idx < at || (idx == at && candidate.length() > name.length())) {
                at = idx;
                name = candidate;
            }
        }

        if (name == null) {
            // brak nicka z listy graczy - szukamy nadawcy wzorcem
            String stripped = stripLegacy(plain);
            Matcher m = SENDER.matcher(stripped);
            // For example, "[VIP] Steve: hi" fails at "VIP" because no separator follows it, then
            // matches "Steve" before ':'.
            if (!m.find() || !TieryApi.isValidNick(m.group(1))) return message;
            String candidate = m.group(1);
            // The offset must come from the styled text, because insert counts characters
            // including § codes. A nick that appears only once the codes are removed has no such
            // offset.
            at = indexOfWord(plain, candidate);
            // nick widoczny tylko po usunięciu kodów §
            if (at < 0) return message;
            name = candidate;
        }

        class_2561 tag = GarnoLio.tagFor(name, true);
        // A null tag leaves the message as it was.
        if (tag == null) return message;
        return insert(message, at, TierFormatter.prefix(tag, config));
    }

    /** Cały tekst wiadomości, łącznie z kodami §. */
    private static String styledText(class_2561 message) {
        // Concatenates the fragments in the same order and lengths that insert walks, so an index
        // found here lines up with insert's running offset.
        StringBuilder sb = new StringBuilder();
        message.method_27658((style, text) -> {
            sb.append(text);
            return Optional.empty();
        }, class_2583.field_24360);
        return sb.toString();
    }

    /** Slowo stojace samo - nie cześć innego nicka (Zoey w Zoey_lol). */
    private static int indexOfWord(String text, String word) {
        if (word == null || word.isEmpty()) return -1;
        // Searches forward for a match that has no nick character on either side, and retries from
        // the next position after a rejected hit.
        for (int from = 0; from + word.length() <= text.length(); ) {
            int at = text.indexOf(word, from);
            if (at < 0) return -1;
            int end = at + word.length();
            // A letter right after § counts as a code, not part of a word. In "§aSteve", 'a'
            // precedes the nick, but the § two characters back makes the match valid.
            boolean leftOk = at == 0 || !isNickChar(text.charAt(at - 1))
                    || at >= 2 && text.charAt(at - 2) == SECTION;
            boolean rightOk = end >= text.length() || !isNickChar(text.charAt(end));
            if (leftOk && rightOk) return at;
            // For "Zoey_lol Zoey", the hit at 0 is rejected because '_' follows it, and the search
            // moves on to find index 9.
            from = at + 1;
        }
        return -1;
    }

    private static boolean isNickChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private static String stripLegacy(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Drops § together with the next character, so "§aSteve" becomes "Steve". A lone § at
            // the very end is kept.
            if (c == SECTION && i + 1 < text.length()) {
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String activeLegacyCodes(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < text.length(); i++) {
            if (text.charAt(i) != SECTION) continue;
            char code = Character.toLowerCase(text.charAt(i + 1));
            // A colour code, r or x clears the codes collected so far, and formatting codes
            // accumulate. "§l§cA§o" yields "§c§o". Codes are lowercased.
            if (code >= '0' && code <= '9' || code >= 'a' && code <= 'f' || code == 'r' || code == 'x') {
                sb.setLength(0);
            }
            sb.append(SECTION).append(code);
            i++;
        }
        return sb.toString();
    }

    /** Wkleja tag przed {@code index}-tym znakiem źródłowego tekstu, zachowując style fragmentów. */
    private static class_2561 insert(class_2561 message, int index, class_2561 tag) {
        // The arrays stand in for mutable locals, which the lambda cannot reassign.
        class_5250 result = class_2561.method_43473();
        int[] offset = {0};
        boolean[] done = {false};
        message.method_27658((style, text) -> {
            int start = offset[0];
            int end = start + text.length();
            // Only the first fragment that contains index is split. An empty fragment or an index
            // equal to the total length never matches.
            if (!done[0] && index >= start && index < end) {
                int cut = index - start;
                String before = text.substring(0, cut);
                if (!before.isEmpty()) result.method_10852(class_2561.method_43470(before).method_27696(style));
                result.method_10852(tag);
                // aktywne kody § sprzed cięcia przenosimy na ogon fragmentu
                result.method_10852(class_2561.method_43470(activeLegacyCodes(before) + text.substring(cut))
                        .method_27696(style));
                done[0] = true;
            } else {
                result.method_10852(class_2561.method_43470(text).method_27696(style));
            }
            offset[0] = end;
            return Optional.empty();
        }, class_2583.field_24360);
        // If no fragment held the index, the original message is returned instead of the rebuilt
        // copy.
        return done[0] ? result : message;
    }
}
