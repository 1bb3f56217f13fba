/*
 * One immutable step in a search for the fewest bits: it holds the newest node of a chain, the
 * current mode, the length of the open byte run and the bits spent so far. extend, closeRun,
 * switchTo and withBits each return a new state with nodes appended and cost updated, and
 * isCheaperThan compares two states. Entries in CodeTables.MODE_SWITCH_CODES pack a bit width in
 * the high 16 bits and a code in the low 16.
 */
package codec.bitpack;

public final class EncodingState {
    public static final EncodingState EMPTY = new EncodingState(WebViewPointFlags.EMPTY, 0, 0, 0);
    public final WebViewPointFlags node;
    public final int mode;
    public final int runLength;
    public final int cost;

    public EncodingState(WebViewPointFlags node, int mode, int runLength, int cost) {
        this.node = node;
        this.mode = mode;
        this.runLength = runLength;
        this.cost = cost;
    }

    public final EncodingState extend(int nextValue) {
        WebViewPointFlags nextNode = this.node;
        int nextMode = this.mode;
        int nextCost = this.cost;
        // In modes 4 and 2, the code from MODE_SWITCH_CODES[mode][0] is appended first and the
        // state moves to mode 0 before the byte joins the run.
        if (nextMode == 4 || nextMode == 2) {
            int packed = CodeTables.MODE_SWITCH_CODES[nextMode][0];
            int width = packed >> 16;
            nextNode = new ConstRunNode(nextNode, packed & '\uffff', width);
            nextCost += width;
            nextMode = 0;
        }

        int currentRun = this.runLength;
        int extraCost;
        // Costs match ByteRunNode.write: the first and the 32nd byte each add a 10-bit header plus
        // 8 data bits, 18; the 63rd drops the second header (10 bits) and widens the first count
        // from 5 to 16 bits, net 1 plus 8, 9; other bytes cost 8.
        if (currentRun != 0 && currentRun != 31) {
            if (currentRun == 62) {
                extraCost = 9;
            } else {
                extraCost = 8;
            }
        } else {
            extraCost = 18;
        }

        EncodingState state = new EncodingState(nextNode, nextMode, currentRun + 1, nextCost + extraCost);
        // a run that reaches its maximum length is closed right away
        return
                state.runLength == 2078 ? state.closeRun(nextValue + 1) : state;
    }

    public final EncodingState closeRun(int endIndex) {
        // With no open run the same state is returned; otherwise the run covers the runLength
        // bytes before endIndex, e.g. runLength 3 and endIndex 10 give start 7.
        if (this.runLength == 0) {
            return this;
        } else {
            WebViewPointFlags newNode = new ByteRunNode(this.node, endIndex - this.runLength, this.runLength);
            return new EncodingState(newNode, this.mode, 0, this.cost);
        }
    }

    public final boolean isCheaperThan(EncodingState other) {
        // This state's cost includes the width of switching from its mode to the other's, plus 10
        // when the other has an open run and this one has none or a longer one; ties count as
        // cheaper.
        int totalCost = this.cost + (CodeTables.MODE_SWITCH_CODES[this.mode][other.mode] >> 16);
        if (other.runLength > 0 && (this.runLength == 0 || this.runLength > other.runLength)) {
            totalCost += 10;
        }

        return totalCost <= other.cost;
    }

    public final EncodingState switchTo(int newMode, int value) {
        int newCost = this.cost;
        WebViewPointFlags node = this.node;
        int currentMode = this.mode;
        // The switch code is added only when the mode changes; the value then takes 4 bits in mode
        // 2 and 5 in others, and runLength becomes 0 without adding a ByteRunNode.
        if (newMode != currentMode) {
            int packed = CodeTables.MODE_SWITCH_CODES[currentMode][newMode];
            int width = packed >> 16;
            node = new ConstRunNode(node, packed & '\uffff', width);
            newCost += width;
        }

        int valueWidth;
        if (newMode == 2) {
            valueWidth = 4;
        } else {
            valueWidth = 5;
        }

        node = new ConstRunNode(node, value, valueWidth);
        return new EncodingState(node, newMode, 0, newCost + valueWidth);
    }

    public final EncodingState withBits(int character, int value) {
        int currentMode = this.mode;
        int width;
        if (this.mode == 2) {
            width = 4;
        } else {
            width = 5;
        }

        // A shift code for the current mode and character, at the mode's width, precedes a 5-bit
        // value; the mode stays the same.
        int shiftCode = CodeTables.SHIFT_CODES[currentMode][character];
        WebViewPointFlags node = this.node;
        node = new ConstRunNode(node, shiftCode, width);
        node = new ConstRunNode(node, value, 5);
        return new EncodingState(node, currentMode, 0, this.cost + width + 5);
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d", CodeTables.MODE_NAMES[this.mode], this.cost, this.runLength);
    }
}
