package org.jpedal.parser;

/**
 * Operands of the current content-stream operator; operand 0 is the last one before the operator.
 */
public class CommandParser {

    private final String[] operands;

    /**
     * @param operands the operands in content-stream order
     */
    public CommandParser(final String... operands) {
        this.operands = operands;
    }

    public int getOperandCount() {
        return operands.length;
    }

    /**
     * @param index 0 for the last operand, 1 for the one before it…
     * @param stripSlash drop the leading / of a name
     */
    public String getOperand(final int index, final boolean stripSlash) {
        // With operands "1", "2", "3", index 0 gives "3" and index 2 gives "1". An index of
        // getOperandCount() or more throws ArrayIndexOutOfBoundsException.
        final String value = operands[operands.length - 1 - index];
        if (stripSlash && value.startsWith("/")) {
            // Only one leading slash is removed.
            return value.substring(1);
        }
        return value;
    }
}
