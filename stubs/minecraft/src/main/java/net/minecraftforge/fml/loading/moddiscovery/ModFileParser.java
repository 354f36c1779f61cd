// Stand-in for Forge 1.20.1 net.minecraftforge.fml.loading.moddiscovery.ModFileParser: reads a mods.toml.
package net.minecraftforge.fml.loading.moddiscovery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the plain TOML that mods.toml files use: {@code key = value} lines with strings (basic,
 * literal and triple-quoted), booleans, numbers and one-line arrays of those; {@code [table]} and
 * {@code [[array.of.tables]]} headers with dotted names; {@code #} comments. The result maps each
 * key to its value, a nested map for a table or a list of maps for an array of tables.
 */
public final class ModFileParser {
    private final String source;
    private final String text;
    private int pos;
    private int line = 1;

    private ModFileParser(String source, String text) {
        this.source = source;
        this.text = text;
    }

    /** Parses {@code text}; {@code source} names the file in error messages. */
    public static Map<String, Object> parse(String source, String text) {
        return new ModFileParser(source, text).document();
    }

    /**
     * Only the subset in the class comment is read: an inline table, an array spread over lines or
     * a date fails with an error here, while Forge reads mods.toml with NightConfig's full TOML
     * parser.
     */
    private Map<String, Object> document() {
        Map<String, Object> root = new LinkedHashMap<>();
        Map<String, Object> current = root;
        while (true) {
            skipBlank();
            if (pos >= text.length()) {
                return root;
            }
            if (text.startsWith("[[", pos)) {
                pos += 2;
                List<String> path = dottedKey();
                expect("]]");
                current = appendTable(root, path);
            } else if (text.charAt(pos) == '[') {
                pos++;
                List<String> path = dottedKey();
                expect("]");
                current = table(root, path, path.size());
            } else {
                List<String> path = dottedKey();
                skipSpaces();
                expect("=");
                skipSpaces();
                Object value = value();
                Map<String, Object> owner = table(current, path, path.size() - 1);
                String key = path.get(path.size() - 1);
                if (owner.containsKey(key)) {
                    throw error("duplicate key '" + String.join(".", path) + "'");
                }
                owner.put(key, value);
            }
            endOfLine();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> table(Map<String, Object> from, List<String> path, int depth) {
        Map<String, Object> table = from;
        for (int i = 0; i < depth; i++) {
            Object next = table.computeIfAbsent(path.get(i), key -> new LinkedHashMap<String, Object>());
            if (next instanceof List<?> list && !list.isEmpty() && list.get(list.size() - 1) instanceof Map<?, ?>) {
                next = list.get(list.size() - 1);
            }
            if (!(next instanceof Map<?, ?>)) {
                throw error("'" + path.get(i) + "' is not a table");
            }
            table = (Map<String, Object>) next;
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> appendTable(Map<String, Object> root, List<String> path) {
        Map<String, Object> owner = table(root, path, path.size() - 1);
        Object existing = owner.computeIfAbsent(path.get(path.size() - 1), key -> new ArrayList<Object>());
        if (!(existing instanceof List<?>)) {
            throw error("'" + String.join(".", path) + "' is not an array of tables");
        }
        Map<String, Object> table = new LinkedHashMap<>();
        ((List<Object>) existing).add(table);
        return table;
    }

    private List<String> dottedKey() {
        List<String> parts = new ArrayList<>();
        while (true) {
            skipSpaces();
            if (pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) {
                parts.add((String) value());
            } else {
                int start = pos;
                while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'
                        || text.charAt(pos) == '-')) {
                    pos++;
                }
                if (start == pos) {
                    throw error("expected a key");
                }
                parts.add(text.substring(start, pos));
            }
            skipSpaces();
            if (pos < text.length() && text.charAt(pos) == '.') {
                pos++;
            } else {
                return parts;
            }
        }
    }

    private Object value() {
        if (pos >= text.length()) {
            throw error("expected a value");
        }
        if (text.startsWith("'''", pos)) {
            return multiLine("'''", false);
        }
        if (text.startsWith("\"\"\"", pos)) {
            return multiLine("\"\"\"", true);
        }
        char c = text.charAt(pos);
        if (c == '"') {
            pos++;
            StringBuilder out = new StringBuilder();
            while (pos < text.length() && text.charAt(pos) != '"' && text.charAt(pos) != '\n') {
                out.append(text.charAt(pos) == '\\' ? escape() : text.charAt(pos++));
            }
            expect("\"");
            return out.toString();
        }
        if (c == '\'') {
            int end = text.indexOf('\'', pos + 1);
            int newline = text.indexOf('\n', pos + 1);
            if (end < 0 || (newline >= 0 && newline < end)) {
                throw error("unterminated string");
            }
            String literal = text.substring(pos + 1, end);
            pos = end + 1;
            return literal;
        }
        if (c == '[') {
            pos++;
            List<Object> list = new ArrayList<>();
            skipSpaces();
            while (pos < text.length() && text.charAt(pos) != ']') {
                list.add(value());
                skipSpaces();
                if (pos < text.length() && text.charAt(pos) == ',') {
                    pos++;
                    skipSpaces();
                }
            }
            expect("]");
            return list;
        }
        int start = pos;
        while (pos < text.length() && " \t\r\n#,]".indexOf(text.charAt(pos)) < 0) {
            pos++;
        }
        String word = text.substring(start, pos);
        if (word.equals("true") || word.equals("false")) {
            return Boolean.parseBoolean(word);
        }
        try {
            String digits = word.replace("_", "");
            return digits.matches("[+-]?\\d+") ? (Object) Long.parseLong(digits) : (Object) Double.parseDouble(digits);
        } catch (NumberFormatException failure) {
            throw error("cannot read value '" + word + "'");
        }
    }

    private String multiLine(String quote, boolean escapes) {
        pos += 3;
        if (text.startsWith("\r\n", pos)) {
            pos += 2;
            line++;
        } else if (text.startsWith("\n", pos)) {
            pos++;
            line++;
        }
        StringBuilder out = new StringBuilder();
        while (!text.startsWith(quote, pos)) {
            if (pos >= text.length()) {
                throw error("unterminated " + quote + " string");
            }
            char c = text.charAt(pos);
            if (c == '\n') {
                line++;
            }
            out.append(escapes && c == '\\' ? escape() : text.charAt(pos++));
        }
        pos += 3;
        return out.toString();
    }

    /**
     * Only these escapes are known, so the TOML escapes \b, \f and \U throw here, unlike a full
     * TOML parser.
     */
    private char escape() {
        pos++;
        if (pos >= text.length()) {
            throw error("unterminated escape");
        }
        char c = text.charAt(pos++);
        return switch (c) {
            case 'n' -> '\n';
            case 't' -> '\t';
            case 'r' -> '\r';
            case '"' -> '"';
            case '\\' -> '\\';
            case 'u' -> {
                if (pos + 4 > text.length()) {
                    throw error("short unicode escape");
                }
                char unicode = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                pos += 4;
                yield unicode;
            }
            default -> throw error("unknown escape \\" + c);
        };
    }

    private void skipSpaces() {
        while (pos < text.length() && (text.charAt(pos) == ' ' || text.charAt(pos) == '\t')) {
            pos++;
        }
    }

    /** Skips spaces, comments and empty lines. */
    private void skipBlank() {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '\n') {
                line++;
                pos++;
            } else if (c == ' ' || c == '\t' || c == '\r') {
                pos++;
            } else if (c == '#') {
                while (pos < text.length() && text.charAt(pos) != '\n') {
                    pos++;
                }
            } else {
                return;
            }
        }
    }

    private void endOfLine() {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == '#') {
            while (pos < text.length() && text.charAt(pos) != '\n') {
                pos++;
            }
        }
        if (pos < text.length() && text.charAt(pos) == '\r') {
            pos++;
        }
        if (pos < text.length() && text.charAt(pos) != '\n') {
            throw error("unexpected '" + text.charAt(pos) + "'");
        }
    }

    private void expect(String token) {
        if (!text.startsWith(token, pos)) {
            throw error("expected '" + token + "'");
        }
        pos += token.length();
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(source + " line " + line + ": " + message);
    }
}
