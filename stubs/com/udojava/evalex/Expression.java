/*
 * Stand-in for EvalEx (com.udojava:EvalEx), which is not served here. Only the members the
 * project calls: new Expression(String, MathContext), setVariable(String, String), eval().
 * Evaluates + - * / ^, unary minus, parentheses, numbers and variables.
 */
package com.udojava.evalex;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

public class Expression {
    private final String expression;
    private final MathContext mc;
    private final Map<String, BigDecimal> variables = new HashMap<>();
    private int pos;

    public Expression(String expression, MathContext mc) {
        this.expression = expression;
        this.mc = mc;
    }

    public Expression setVariable(String variable, String value) {
        variables.put(variable, new BigDecimal(value, mc));
        return this;
    }

    public BigDecimal eval() {
        pos = 0;
        BigDecimal result = parseSum();
        skipSpaces();
        if (pos != expression.length()) {
            throw new ExpressionException("Unexpected character at " + pos + " in " + expression);
        }
        return result.round(mc).stripTrailingZeros();
    }

    private void skipSpaces() {
        while (pos < expression.length() && Character.isWhitespace(expression.charAt(pos))) {
            pos++;
        }
    }

    private BigDecimal parseSum() {
        BigDecimal value = parseProduct();
        while (true) {
            skipSpaces();
            if (pos >= expression.length()) {
                return value;
            }
            char c = expression.charAt(pos);
            if (c == '+') {
                pos++;
                value = value.add(parseProduct(), mc);
            } else if (c == '-') {
                pos++;
                value = value.subtract(parseProduct(), mc);
            } else {
                return value;
            }
        }
    }

    private BigDecimal parseProduct() {
        BigDecimal value = parsePower();
        while (true) {
            skipSpaces();
            if (pos >= expression.length()) {
                return value;
            }
            char c = expression.charAt(pos);
            if (c == '*') {
                pos++;
                value = value.multiply(parsePower(), mc);
            } else if (c == '/') {
                pos++;
                value = value.divide(parsePower(), mc);
            } else {
                return value;
            }
        }
    }

    private BigDecimal parsePower() {
        BigDecimal base = parseUnary();
        skipSpaces();
        if (pos < expression.length() && expression.charAt(pos) == '^') {
            pos++;
            BigDecimal exponent = parsePower();
            return base.pow(exponent.intValueExact(), mc);
        }
        return base;
    }

    private BigDecimal parseUnary() {
        skipSpaces();
        if (pos < expression.length() && expression.charAt(pos) == '-') {
            pos++;
            return parseUnary().negate(mc);
        }
        if (pos < expression.length() && expression.charAt(pos) == '+') {
            pos++;
            return parseUnary();
        }
        return parseAtom();
    }

    private BigDecimal parseAtom() {
        skipSpaces();
        if (pos >= expression.length()) {
            throw new ExpressionException("Unexpected end of " + expression);
        }
        char c = expression.charAt(pos);
        if (c == '(') {
            pos++;
            BigDecimal value = parseSum();
            skipSpaces();
            if (pos >= expression.length() || expression.charAt(pos) != ')') {
                throw new ExpressionException("Missing ) in " + expression);
            }
            pos++;
            return value;
        }
        int start = pos;
        if (Character.isDigit(c) || c == '.') {
            while (pos < expression.length()
                    && (Character.isDigit(expression.charAt(pos)) || expression.charAt(pos) == '.')) {
                pos++;
            }
            return new BigDecimal(expression.substring(start, pos), mc);
        }
        if (Character.isLetter(c) || c == '_') {
            while (pos < expression.length()
                    && (Character.isLetterOrDigit(expression.charAt(pos)) || expression.charAt(pos) == '_')) {
                pos++;
            }
            String name = expression.substring(start, pos);
            BigDecimal value = variables.get(name);
            if (value == null) {
                throw new ExpressionException("Unknown variable " + name);
            }
            return value;
        }
        throw new ExpressionException("Unexpected character " + c + " in " + expression);
    }

    public static class ExpressionException extends RuntimeException {
        public ExpressionException(String message) {
            super(message);
        }
    }
}
