// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.TagParser: reads SNBT text such as {DragonAge:100,Name:"x"}.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the SNBT that the tag stand-ins can hold: compounds, quoted or bare strings, numbers with
 * the b, l, f and d suffixes (no suffix: int, or double when it has a point), true/false as bytes
 * and int arrays {@code [I;1,2]}. Lists and shorts have no stand-in and are refused.
 */
public final class TagParser {
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /** parseTag: the compound written in {@code text}; throws with the position on bad input. */
    public static CompoundTag parseTag(String text) {
        // Bad input raises an IllegalArgumentException here, while Minecraft's parseTag throws the
        // checked CommandSyntaxException.
        TagParser parser = new TagParser(text);
        parser.skip();
        CompoundTag tag = parser.compound();
        parser.skip();
        if (parser.pos < text.length()) {
            throw parser.error("trailing data");
        }
        return tag;
    }

    private CompoundTag compound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skip();
        while (peek() != '}') {
            String key = peek() == '"' || peek() == '\'' ? quoted() : bare();
            if (key.isEmpty()) {
                throw error("expected a key");
            }
            skip();
            expect(':');
            skip();
            tag.m_128365_(key, value());
            skip();
            if (peek() == ',') {
                pos++;
                skip();
            } else if (peek() != '}') {
                throw error("expected ',' or '}'");
            }
        }
        pos++;
        return tag;
    }

    private Tag value() {
        char c = peek();
        if (c == '{') {
            return compound();
        }
        if (c == '"' || c == '\'') {
            return new StringTag(quoted());
        }
        if (c == '[') {
            if (!text.startsWith("[I;", pos)) {
                throw error("only int arrays [I;...] are supported");
            }
            pos += 3;
            List<Integer> values = new ArrayList<>();
            skip();
            while (peek() != ']') {
                values.add(Integer.parseInt(bare()));
                skip();
                if (peek() == ',') {
                    pos++;
                    skip();
                }
            }
            pos++;
            return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
        }
        String word = bare();
        if (word.isEmpty()) {
            throw error("expected a value");
        }
        return typed(word);
    }

    private Tag typed(String word) {
        // Only lower-case true and false count here, while Minecraft matches them ignoring case.
        if (word.equals("true") || word.equals("false")) {
            return new ByteTag((byte) (word.equals("true") ? 1 : 0));
        }
        try {
            char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
            String number = word.substring(0, word.length() - 1);
            if (word.matches("[-+]?\\d+")) {
                return new IntTag(Integer.parseInt(word));
            }
            if (word.matches("[-+]?\\d+[bB]")) {
                return new ByteTag(Byte.parseByte(number));
            }
            if (word.matches("[-+]?\\d+[lL]")) {
                return new LongTag(Long.parseLong(number));
            }
            if (word.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fFdD]?")) {
                return suffix == 'f' ? new FloatTag(Float.parseFloat(number))
                        : new DoubleTag(Double.parseDouble(suffix == 'd' ? number : word));
            }
        } catch (NumberFormatException failure) {
            // Minecraft ignores a failed number parse and keeps the word as a string tag, while
            // here it is an error.
            throw error("number out of range: " + word);
        }
        if (word.matches("[-+]?\\d+[sS]")) {
            throw error("shorts have no stand-in tag: " + word);
        }
        return new StringTag(word);
    }

    private String quoted() {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length() && text.charAt(pos) != quote) {
            char c = text.charAt(pos++);
            // Any character may follow a backslash here, while Brigadier's quoted strings accept
            // only the backslash and the quote.
            if (c == '\\' && pos < text.length()) {
                c = text.charAt(pos++);
            }
            out.append(c);
        }
        expect(quote);
        return out.toString();
    }

    private String bare() {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_-.+".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private char peek() {
        if (pos >= text.length()) {
            throw error("unexpected end");
        }
        return text.charAt(pos);
    }

    private void expect(char c) {
        if (peek() != c) {
            throw error("expected '" + c + "'");
        }
        pos++;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException("Invalid SNBT at position " + pos + ": " + message + " in " + text);
    }
}
