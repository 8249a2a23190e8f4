/*
 * Turns script text into a tree of Node objects in two stages: the constructor lexes the whole
 * source into a token list that always ends with an 'e' end token, then parseProgram walks that
 * list with the cursor pos using recursive descent. Statements are chosen by their leading
 * keyword; expressions descend from assignment through conditional, the precedence levels of
 * binary, unary and postfix down to primary. pos never moves past the end token, so lookahead at
 * the end keeps seeing it instead of failing. Each Node records the line of the token that started
 * it, for error messages.
 */
package com.alibaba.wireless.lst.tinyscript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads script text (a JavaScript subset: var/let/const, functions and arrow functions, if, for,
 * for-in/of, while, do, try/catch, throw, object and array literals, the usual operators) into a
 * tree of Nodes.
 */
final class Parser {
    /**
     * The lexer takes the first entry that matches, so longer operators must come before their
     * prefixes: "!==" is listed before "!=" and "!", and "=>" before "=".
     */
    private static final String[] PUNCTS = {"===", "!==", "**", "...", "=>", "==", "!=", "<=", ">=", "&&", "||",
            "++", "--", "+=", "-=", "*=", "/=", "%=", "?.", "{", "}", "(", ")", "[", "]", ";", ",", ".", "?", ":",
            "+", "-", "*", "/", "%", "=", "<", ">", "!"};
    /**
     * Words in this set lex as type 'k', so identifier() rejects them as names; "in" and "of" are
     * here too, which forStatement relies on.
     */
    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("var", "let", "const", "function",
            "return", "if", "else", "for", "while", "do", "break", "continue", "true", "false", "null", "undefined",
            "typeof", "in", "of", "try", "catch", "finally", "throw", "this", "new"));

    private static final class Token {
        final char type; // n number, s string, i identifier, k keyword, p punctuation, e end
        final String text;
        /**
         * A Long or Double for numbers, the decoded text for strings, null for every other type.
         */
        final Object value;
        final int line;

        Token(char type, String text, Object value, int line) {
            this.type = type;
            this.text = text;
            this.value = value;
            this.line = line;
        }
    }

    /**
     * Filled once by lex; pos is the index of the next unread token.
     */
    private final List<Token> tokens = new ArrayList<>();
    private int pos;

    Parser(String source) {
        lex(source);
    }

    Node parseProgram() {
        // Top-level statements go into one "block" node; the loop stops at the end token.
        Node program = new Node("block", 1);
        while (peek().type != 'e') {
            program.list.add(statement());
        }
        return program;
    }

    // ---- lexer ----

    private void lex(String s) {
        int i = 0;
        // Counts newlines seen so far, so a string token spanning lines carries the line on which
        // it closes.
        int line = 1;
        int n = s.length();
        while (i < n) {
            char ch = s.charAt(i);
            if (ch == '\n') {
                line++;
                i++;
            } else if (Character.isWhitespace(ch)) {
                i++;
            } else if (s.startsWith("//", i)) {
                while (i < n && s.charAt(i) != '\n') i++;
            } else if (s.startsWith("/*", i)) {
                int end = s.indexOf("*/", i + 2);
                // An unclosed block comment runs to the end of the text; otherwise end + 2 skips
                // past the closer.
                end = end < 0 ? n : end + 2;
                // Newlines inside the comment still advance the line count.
                for (int k = i; k < end; k++) if (s.charAt(k) == '\n') line++;
                i = end;
            } else if (Character.isDigit(ch) || (ch == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
                // A number starts with a digit, or with a dot followed by a digit such as ".5".
                int start = i;
                if (s.startsWith("0x", i) || s.startsWith("0X", i)) {
                    i += 2;
                    while (i < n && Character.digit(s.charAt(i), 16) >= 0) i++;
                    // Hex literals become a Long, e.g. "0x1F" gives 31.
                    tokens.add(new Token('n', s.substring(start, i), Long.parseLong(s.substring(start + 2, i), 16), line));
                    continue;
                }
                boolean real = false;
                // Accepts digits, dots and e/E, and a sign only right after e/E, so "1.5e-3" is
                // one token while "1-3" stops at the "-".
                while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.' || s.charAt(i) == 'e' || s.charAt(i) == 'E'
                        || ((s.charAt(i) == '-' || s.charAt(i) == '+') && (s.charAt(i - 1) == 'e' || s.charAt(i - 1) == 'E')))) {
                    // Any dot or exponent marks the number real: "2e3" becomes Double 2000.0, "42"
                    // becomes Long 42.
                    if (s.charAt(i) != '-' && s.charAt(i) != '+' && !Character.isDigit(s.charAt(i))) real = true;
                    i++;
                }
                String text = s.substring(start, i);
                tokens.add(new Token('n', text, real ? (Object) Double.parseDouble(text) : (Object) Long.parseLong(text), line));
            } else if (ch == '"' || ch == '\'' || ch == '`') {
                StringBuilder sb = new StringBuilder();
                i++;
                // The same quote character that opened the string closes it; backticks are just
                // another quote.
                while (i < n && s.charAt(i) != ch) {
                    char c = s.charAt(i++);
                    if (c == '\n') line++;
                    if (c == '\\' && i < n) {
                        char e = s.charAt(i++);
                        switch (e) {
                            case 'n': sb.append('\n'); break;
                            case 't': sb.append('\t'); break;
                            case 'r': sb.append('\r'); break;
                            case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                            default: sb.append(e);
                        }
                    } else {
                        sb.append(c);
                    }
                }
                // Steps over the closing quote.
                i++;
                tokens.add(new Token('s', sb.toString(), sb.toString(), line));
            } else if (Character.isJavaIdentifierStart(ch)) {
                int start = i;
                while (i < n && Character.isJavaIdentifierPart(s.charAt(i))) i++;
                String word = s.substring(start, i);
                // Java identifier rules apply, so '$' and '_' are allowed.
                tokens.add(new Token(KEYWORDS.contains(word) ? 'k' : 'i', word, null, line));
            } else {
                String found = null;
                for (String p : PUNCTS) {
                    if (s.startsWith(p, i)) {
                        found = p;
                        break;
                    }
                }
                // Reached when no punctuation entry matches the current character.
                if (found == null) {
                    throw new ScriptException("unexpected character '" + ch + "'", line);
                }
                tokens.add(new Token('p', found, null, line));
                i += found.length();
            }
        }
        // The end token lets peek and next run at the end without going out of range.
        tokens.add(new Token('e', "<end>", null, line));
    }

    // ---- helpers ----

    private Token peek() {
        return tokens.get(pos);
    }

    private Token peek(int ahead) {
        // Lookahead past the end is clamped to the last token, which is the end token.
        return tokens.get(Math.min(pos + ahead, tokens.size() - 1));
    }

    private Token next() {
        Token t = tokens.get(pos);
        // Never advances past the end token, so repeated calls at the end keep returning it.
        if (t.type != 'e') pos++;
        return t;
    }

    private boolean is(String text) {
        Token t = peek();
        // Only punctuation and keywords match, so a string literal "if" is never taken for the
        // keyword.
        return (t.type == 'p' || t.type == 'k') && t.text.equals(text);
    }

    private boolean accept(String text) {
        if (is(text)) {
            pos++;
            return true;
        }
        return false;
    }

    private Token expect(String text) {
        if (!is(text)) {
            throw new ScriptException("expected '" + text + "' but found '" + peek().text + "'", peek().line);
        }
        return next();
    }

    private String identifier() {
        Token t = next();
        if (t.type != 'i') {
            throw new ScriptException("expected a name but found '" + t.text + "'", t.line);
        }
        return t.text;
    }

    private Node node(String kind) {
        // Takes the line of the next unread token.
        return new Node(kind, peek().line);
    }

    // ---- statements ----

    private Node statement() {
        // Saved before anything is consumed, so the nodes below get the line of their leading
        // keyword.
        Token t = peek();
        if (is("{")) {
            return block();
        }
        if (is("var") || is("let") || is("const")) {
            Node n = declarations();
            accept(";");
            return n;
        }
        // A named function declaration becomes a "var" node binding the name to the func node; an
        // anonymous one falls through to an expression statement.
        if (is("function") && peek(1).type == 'i') {
            next();
            Node fn = node("func");
            fn.name = identifier();
            functionRest(fn);
            Node decl = new Node("var", t.line);
            decl.names.add(fn.name);
            decl.list.add(fn);
            return decl;
        }
        if (accept("if")) {
            Node n = new Node("if", t.line);
            expect("(");
            n.a = expression();
            expect(")");
            n.b = statement();
            // An else binds to the nearest if, since the inner statement accepts it first.
            if (accept("else")) n.c = statement();
            return n;
        }
        if (accept("while")) {
            // while reuses the "for" shape with only b (condition) and d (body); a and c stay
            // null.
            Node n = new Node("for", t.line);
            expect("(");
            n.b = expression();
            expect(")");
            n.d = statement();
            return n;
        }
        if (accept("do")) {
            Node n = new Node("do", t.line);
            n.d = statement();
            expect("while");
            expect("(");
            n.b = expression();
            expect(")");
            accept(";");
            return n;
        }
        if (accept("for")) {
            return forStatement(t.line);
        }
        if (accept("return")) {
            Node n = new Node("return", t.line);
            // A value is read only if the next token is not ";" or "}" and sits on the return's
            // line, so "return" followed by a newline returns nothing.
            if (!is(";") && !is("}") && peek().line == t.line) n.a = expression();
            accept(";");
            return n;
        }
        if (accept("break")) {
            accept(";");
            return new Node("break", t.line);
        }
        if (accept("continue")) {
            accept(";");
            return new Node("continue", t.line);
        }
        if (accept("throw")) {
            Node n = new Node("throw", t.line);
            n.a = expression();
            accept(";");
            return n;
        }
        if (accept("try")) {
            Node n = new Node("try", t.line);
            n.a = block();
            if (accept("catch")) {
                if (accept("(")) {
                    n.name = identifier();
                    expect(")");
                }
                n.b = block();
            }
            if (accept("finally")) n.c = block();
            return n;
        }
        // An empty statement becomes an empty block.
        if (accept(";")) {
            return new Node("block", t.line);
        }
        // Fallback: an expression statement. Semicolons are optional everywhere because they are
        // only accepted.
        Node n = new Node("expr", t.line);
        n.a = expression();
        accept(";");
        return n;
    }

    private Node block() {
        Node n = node("block");
        expect("{");
        while (!is("}")) {
            if (peek().type == 'e') throw new ScriptException("missing '}'", peek().line);
            n.list.add(statement());
        }
        // Consumes the closing "}".
        next();
        return n;
    }

    private Node declarations() {
        // Created before the keyword is consumed so it carries the keyword's line; which of
        // var/let/const was used is not recorded.
        Node n = node("var");
        next();
        do {
            n.names.add(identifier());
            // names and list stay parallel, with null for a missing initializer: "let x, y = 2"
            // gives names [x, y] and list [null, lit 2].
            n.list.add(accept("=") ? assignment() : null);
        } while (accept(","));
        return n;
    }

    private Node forStatement(int line) {
        expect("(");
        boolean declared = is("var") || is("let") || is("const");
        // Looks ahead without consuming: with a declaration keyword the name is at offset 1 and
        // in/of at 2, otherwise at 0 and 1. "for (const k of xs)" gives a "forof" node with name
        // k, a = xs, d = body.
        Token second = peek(declared ? 2 : 1);
        if (peek(declared ? 1 : 0).type == 'i' && (second.text.equals("in") || second.text.equals("of"))
                && second.type == 'k') {
            if (declared) next();
            Node n = new Node(second.text.equals("in") ? "forin" : "forof", line);
            n.name = identifier();
            // Consumes the in/of keyword.
            next();
            n.a = expression();
            expect(")");
            n.d = statement();
            return n;
        }
        // Classic form: a is the init (a var or expr node), b the condition, c the update, d the
        // body; any of the first three may be null.
        Node n = new Node("for", line);
        if (!is(";")) {
            if (declared) {
                n.a = declarations();
            } else {
                n.a = new Node("expr", line);
                n.a.a = expression();
            }
        }
        expect(";");
        if (!is(";")) n.b = expression();
        expect(";");
        if (!is(")")) n.c = expression();
        expect(")");
        n.d = statement();
        return n;
    }

    /**
     * Parameter names go into names and the body block into a.
     */
    private void functionRest(Node fn) {
        expect("(");
        if (!is(")")) {
            do {
                fn.names.add(identifier());
            } while (accept(","));
        }
        expect(")");
        fn.a = block();
    }

    // ---- expressions ----

    Node expression() {
        return assignment();
    }

    /**
     * A single name followed by "=>" is an arrow; otherwise scans from the "(" to its matching ")"
     * and checks for "=>". "(a, b) => a" reaches depth 0 at ")" followed by "=>" and is true; "(a
     * + b) * c" is false.
     */
    private boolean arrowAhead() {
        if (peek().type == 'i' && peek(1).text.equals("=>")) return true;
        if (!is("(")) return false;
        int depth = 0;
        for (int k = pos; k < tokens.size(); k++) {
            Token t = tokens.get(k);
            if (t.type == 'p' && t.text.equals("(")) depth++;
            if (t.type == 'p' && t.text.equals(")") && --depth == 0) {
                return k + 1 < tokens.size() && tokens.get(k + 1).text.equals("=>");
            }
        }
        return false;
    }

    private Node arrow() {
        Node fn = node("func");
        if (peek().type == 'i') {
            fn.names.add(identifier());
        } else {
            expect("(");
            if (!is(")")) {
                do {
                    fn.names.add(identifier());
                } while (accept(","));
            }
            expect(")");
        }
        expect("=>");
        // An expression body is wrapped in a block holding one return node, so both arrow forms
        // produce the same tree shape.
        if (is("{")) {
            fn.a = block();
        } else {
            Node body = node("block");
            Node ret = node("return");
            ret.a = assignment();
            body.list.add(ret);
            fn.a = body;
        }
        return fn;
    }

    private Node assignment() {
        // Arrows are detected first because their parameter list would otherwise parse as a
        // parenthesized expression.
        if (arrowAhead()) return arrow();
        Node left = conditional();
        Token t = peek();
        if (t.type == 'p' && (t.text.equals("=") || t.text.equals("+=") || t.text.equals("-=") || t.text.equals("*=")
                || t.text.equals("/=") || t.text.equals("%="))) {
            // Only plain names and member accesses may be assigned to.
            if (!left.kind.equals("name") && !left.kind.equals("member")) {
                throw new ScriptException("cannot assign to this", t.line);
            }
            next();
            Node n = new Node("assign", t.line);
            n.name = t.text;
            n.a = left;
            // The operator text goes into name; recursing makes assignment right-associative: "a =
            // b = 1" gives assign(a, assign(b, 1)).
            n.b = assignment();
            return n;
        }
        return left;
    }

    private Node conditional() {
        Node cond = binary(0);
        if (is("?")) {
            Node n = node("cond");
            next();
            n.a = cond;
            // Both branches are parsed at assignment level, so each may hold an assignment or an
            // arrow.
            n.b = assignment();
            expect(":");
            n.c = assignment();
            return n;
        }
        return cond;
    }

    /**
     * Levels run from lowest to highest precedence: binary(0) handles "||", binary(5) handles "*",
     * "/" and "%".
     */
    private static final String[][] LEVELS = {{"||"}, {"&&"}, {"==", "!=", "===", "!=="},
            {"<", ">", "<=", ">=", "in"}, {"+", "-"}, {"*", "/", "%"}};

    private Node binary(int level) {
        // Past the last level, operands come from unary.
        if (level == LEVELS.length) return unary();
        Node left = binary(level + 1);
        while (true) {
            String op = null;
            for (String candidate : LEVELS[level]) {
                if (is(candidate)) op = candidate;
            }
            if (op == null) return left;
            // "&&" and "||" get kind "logic", all other operators "bin".
            Node n = node(op.equals("&&") || op.equals("||") ? "logic" : "bin");
            next();
            n.name = op;
            n.a = left;
            // The loop folds to the left: "a - b - c" gives bin(-, bin(-, a, b), c).
            n.b = binary(level + 1);
            left = n;
        }
    }

    private Node unary() {
        Token t = peek();
        if (t.type != 'e' && (is("!") || is("-") || is("+") || is("typeof"))) {
            next();
            Node n = new Node("unary", t.line);
            n.name = t.text;
            // Recursion allows stacked prefixes, e.g. "!!x" gives unary(!, unary(!, x)).
            n.a = unary();
            return n;
        }
        if (is("++") || is("--")) {
            next();
            Node n = new Node("incr", t.line);
            n.name = t.text;
            n.a = unary();
            // value TRUE marks a prefix increment; the postfix form below uses FALSE.
            n.value = Boolean.TRUE;
            return n;
        }
        Node n = postfix();
        // A trailing ++ or -- counts only on the same line as the operand's first token.
        if ((is("++") || is("--")) && peek().line == t.line) {
            Node inc = node("incr");
            inc.name = next().text;
            inc.a = n;
            inc.value = Boolean.FALSE;
            return inc;
        }
        return n;
    }

    private Node postfix() {
        Node n = primary();
        while (true) {
            if (accept(".") || accept("?.")) {
                Node m = node("member");
                m.a = n;
                Node key = node("lit");
                // "." and "?." build the same member node; the next token's text, whatever its
                // type, becomes a string key: "a.b" gives member(a, lit "b").
                key.value = next().text;
                m.b = key;
                n = m;
            } else if (is("[")) {
                next();
                Node m = node("member");
                m.a = n;
                // The computed key may be any expression.
                m.b = expression();
                expect("]");
                n = m;
            } else if (is("(")) {
                next();
                Node call = node("call");
                call.a = n;
                if (!is(")")) {
                    do {
                        // Arguments go into list in order.
                        call.list.add(assignment());
                    } while (accept(","));
                }
                expect(")");
                n = call;
            } else {
                return n;
            }
        }
    }

    private Node primary() {
        // The token is consumed first, so the final error names the token that could not start an
        // expression.
        Token t = next();
        switch (t.type) {
            case 'n':
            case 's': {
                Node n = new Node("lit", t.line);
                n.value = t.value;
                return n;
            }
            case 'i': {
                Node n = new Node("name", t.line);
                n.name = t.text;
                return n;
            }
            case 'k':
                switch (t.text) {
                    case "true":
                    case "false": {
                        Node n = new Node("lit", t.line);
                        n.value = Boolean.valueOf(t.text);
                        return n;
                    }
                    // Both become a lit node whose value is null.
                    case "null":
                    case "undefined":
                        return new Node("lit", t.line);
                    case "this":
                        Node self = new Node("name", t.line);
                        self.name = "this";
                        return self;
                    case "function": {
                        Node fn = new Node("func", t.line);
                        if (peek().type == 'i') fn.name = identifier();
                        functionRest(fn);
                        return fn;
                    }
                    case "new":
                        // The keyword is dropped, so "new F(x)" gives the same tree as "F(x)".
                        return postfix();
                    default:
                        break;
                }
                break;
            case 'p':
                if (t.text.equals("(")) {
                    // Parentheses leave no node of their own; the inner expression is returned.
                    Node n = expression();
                    expect(")");
                    return n;
                }
                if (t.text.equals("[")) {
                    Node n = new Node("array", t.line);
                    while (!is("]")) {
                        n.list.add(assignment());
                        // A trailing comma is allowed: in "[1, 2,]" the loop sees "]" right after
                        // the comma.
                        if (!accept(",")) break;
                    }
                    expect("]");
                    return n;
                }
                if (t.text.equals("{")) {
                    Node n = new Node("object", t.line);
                    while (!is("}")) {
                        Token key = next();
                        if (key.type == 'p') throw new ScriptException("bad property name '" + key.text + "'", key.line);
                        // String and number keys use their value, so key 0x10 is stored as "16";
                        // names and list stay parallel.
                        n.names.add(key.type == 's' || key.type == 'n' ? String.valueOf(key.value) : key.text);
                        if (accept(":")) {
                            n.list.add(assignment());
                        } else {
                            // Shorthand "{x}" stores a name reference to x as the value.
                            Node ref = new Node("name", key.line);
                            ref.name = key.text;
                            n.list.add(ref);
                        }
                        if (!accept(",")) break;
                    }
                    expect("}");
                    return n;
                }
                break;
            default:
                break;
        }
        // Reached for keywords and punctuation that cannot start an expression, such as "if" or
        // "]".
        throw new ScriptException("unexpected '" + t.text + "'", t.line);
    }
}
