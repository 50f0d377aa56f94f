/*
 * Runs a small stack machine one instruction at a time over five parallel 14-slot arrays that
 * share one stack pointer, so whether a slot holds an int or an object depends on which
 * instruction last wrote it. A caller builds the machine with up to four objects and one int
 * placed in local slots 8 to 12. It then calls execute with one identifier per step, setting
 * operand or argument first when an instruction reads them, and reading condition or result
 * afterwards. Instructions push constants and locals, do int arithmetic, read bytes out of byte
 * arrays, store into Object arrays and turn values into condition. None of them jumps, so the
 * caller decides the order of steps.
 */
package com.quariria.security.store.keystore;

/**
 * Small stack interpreter. Slots 8 to 13 of the stacks hold the arguments and
 * locals; the operand stack grows from slot 0.
 */
public class StackMachine {

    /**
     * Int view of each slot, indexed by the same stackPointer as objectStack. Pushing an int
     * leaves any object already in that slot in place, and int pops clear nothing, so old ints
     * stay above the top until they are overwritten.
     */
    private final int[] intStack = new int[14];

    private final long[] longStack = new long[14];

    private final float[] floatStack = new float[14];

    private final double[] doubleStack = new double[14];

    /**
     * Object view of each slot. Instructions that pop an object null its slot so the array stops
     * holding the reference. Slot 13 serves as a scratch local: identifiers 69 and 94 write it,
     * and 70 and 87 read it.
     */
    private final Object[] objectStack = new Object[14];

    /**
     * stackPointer is the next free slot, so the top is stackPointer - 1. readIndex is -1 until
     * identifier 3 sets it to the base of a popped block.
     */
    private int stackPointer, readIndex;

    /**
     * condition is written by the test instructions (14, 15, 23, 24, 29, 35, 36, 59, 117) for the
     * caller to read. operand is read only by identifiers 3 and 10, so it must be set before those
     * run.
     */
    public int condition, operand;

    public long longRegister;

    public float floatRegister, tempFloat;

    public double doubleRegister, tempDouble;

    public long tempLong;

    /**
     * result is filled by identifiers 4 and 17. argument is pushed by 6 and 27 and must be
     * assigned by the caller, because no constructor sets it.
     */
    public Object result, argument;

    /**
     * Puts the single argument in local slot 8. Slots 9 to 13 start as null objects and 0 ints, so
     * instructions that read them see those values.
     */
    public StackMachine(Object argument) {
        objectStack[8] = argument;
        stackPointer = 0;
        // A readIndex of -1 means identifiers 4 and 14 throw ArrayIndexOutOfBoundsException if
        // they run before identifier 3.
        readIndex = -1;
    }

    public StackMachine(Object argument1, Object argument2) {
        objectStack[8] = argument1;
        objectStack[9] = argument2;
        stackPointer = 0;
        readIndex = -1;
    }

    public StackMachine(Object argument1, Object argument2, Object argument3) {
        objectStack[8] = argument1;
        objectStack[9] = argument2;
        objectStack[10] = argument3;
        stackPointer = 0;
        readIndex = -1;
    }

    public StackMachine(Object argument1, Object argument2, Object argument3, Object argument4) {
        objectStack[8] = argument1;
        objectStack[9] = argument2;
        objectStack[10] = argument3;
        objectStack[11] = argument4;
        stackPointer = 0;
        readIndex = -1;
    }

    /**
     * The fifth argument is the only constructor value stored as an int; identifier 78 pushes it
     * from intStack[12].
     */
    public StackMachine(Object argument1, Object argument2, Object argument3, Object argument4, int argument5) {
        objectStack[8] = argument1;
        objectStack[9] = argument2;
        objectStack[10] = argument3;
        objectStack[11] = argument4;
        intStack[12] = argument5;
        stackPointer = 0;
        readIndex = -1;
    }

    /**
     * Runs one instruction. Returns 0 when it was handled, otherwise the
     * identifier itself.
     */
    public int execute(int identifier) {
        // No instruction checks bounds or types. Popping below slot 0, pushing past slot 13, a
        // wrong cast or a zero divisor throws out of execute, leaving the steps already done in
        // place. Pushing past slot 7 writes over the argument slots. Identifier 0 falls to default
        // and returns 0, the same value a handled instruction returns.
        switch (identifier) {
            case 1:
                objectStack[stackPointer++] = objectStack[8];
                break;

            case 2:
                objectStack[stackPointer++] = objectStack[9];
                break;

            case 3:
                // Drops operand slots at once and marks them as a block that identifiers 4 and 14
                // then walk from the lowest slot upward, in push order. For example, with
                // stackPointer 5 and operand 2, stackPointer and readIndex both become 3.
                stackPointer -= operand;
                readIndex = stackPointer;
                break;

            case 4:
                // Takes one object from the block popped by identifier 3 and clears its slot. Each
                // call moves to the next slot.
                result = objectStack[readIndex];
                objectStack[readIndex++] = null;
                break;

            case 5:
                // Java evaluates the left-hand index and its increment before the right side. With
                // stackPointer 3, the write goes to slot 3 and reads slot 2, so this duplicates
                // the top object. Several cases below rely on the same order.
                objectStack[stackPointer++] = objectStack[stackPointer - 2];
                break;

            case 6:
                objectStack[stackPointer++] = argument;
                break;

            case 7:
                intStack[stackPointer++] = 2;
                intStack[stackPointer++] = 2;
                break;

            case 8:
                stackPointer -= 1;
                // Net effect is two slots popped. The remainder still runs, so a zero divisor
                // throws, but it lands in intStack one slot above the new top. The object in the
                // lower slot is then cleared.
                intStack[stackPointer - 1] %= intStack[stackPointer];
                objectStack[--stackPointer] = null;
                break;

            case 9:
                break;

            case 10:
                intStack[stackPointer++] = operand;
                break;

            case 11:
                intStack[stackPointer++] = 123;
                break;

            case 12:
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                break;

            case 13:
                // Duplicates the top int and reduces the copy modulo 128, keeping the sign of the
                // dividend: 300 becomes [300, 44], and -5 becomes [-5, -5].
                intStack[stackPointer++] = intStack[stackPointer - 2];
                intStack[stackPointer++] = 128;
                stackPointer -= 1;
                intStack[stackPointer - 1] %= intStack[stackPointer];
                break;

            case 14:
                // Reads the next int from the block popped by identifier 3; it does not touch
                // stackPointer.
                condition = intStack[readIndex++];
                break;

            case 15:
                // Pops the top int and sets condition to 1 for any nonzero value, including
                // negatives.
                condition = intStack[--stackPointer] != 0 ? 1 : 0;
                break;

            case 16:
                intStack[stackPointer++] = 2;
                stackPointer -= 1;
                // Replaces the top int by its remainder modulo 2 with Java's sign rule: 7 gives 1
                // and -7 gives -1.
                intStack[stackPointer - 1] %= intStack[stackPointer];
                break;

            case 17:
                // Copies the top object into result and clears the slot, but stackPointer is not
                // lowered, so the slot still counts as occupied.
                result = objectStack[stackPointer - 1];
                objectStack[stackPointer - 1] = null;
                break;

            case 18:
                objectStack[stackPointer++] = null;
                break;

            case 19:
                objectStack[--stackPointer] = null;
                break;

            case 20:
                intStack[stackPointer++] = 51;
                break;

            case 21:
                stackPointer -= 1;
                // Adds the top two ints, then pushes a copy of the sum and 128: [4, 6] becomes
                // [10, 10, 128], ready for identifier 22.
                intStack[stackPointer - 1] += intStack[stackPointer];
                intStack[stackPointer++] = intStack[stackPointer - 2];
                intStack[stackPointer++] = 128;
                break;

            case 22:
                stackPointer -= 1;
                intStack[stackPointer - 1] %= intStack[stackPointer];
                break;

            case 23:
                condition = intStack[--stackPointer] == 0 ? 1 : 0;
                break;

            case 24:
                // Unlike 15, this copies the raw popped int into condition without normalising it
                // to 0 or 1.
                condition = intStack[--stackPointer];
                break;

            case 25:
                intStack[stackPointer++] = 1;
                break;

            case 26:
                intStack[stackPointer++] = 0;
                break;

            case 27:
                // Drops the whole operand stack (slots below stackPointer only, never the argument
                // slots) and restarts it with argument as its single entry. Int slots are left as
                // they are.
                for (int i = 0; i <= stackPointer - 1; i++) {
                    objectStack[i] = null;
                }

                stackPointer = 0;
                objectStack[stackPointer++] = argument;
                break;

            case 28:
                intStack[stackPointer++] = 2;
                break;

            case 29:
                // Peeks at the top int without popping, unlike 15, 23 and 24.
                condition = intStack[stackPointer - 1];
                break;

            case 30:
                intStack[stackPointer++] = 15;
                stackPointer -= 1;
                // Adds 15 to the top int and duplicates it: [1] becomes [16, 16].
                intStack[stackPointer - 1] += intStack[stackPointer];
                intStack[stackPointer++] = intStack[stackPointer - 2];
                break;

            case 31:
                intStack[stackPointer++] = 128;
                break;

            case 32:
                intStack[stackPointer++] = 61;
                break;

            case 33:
                intStack[stackPointer++] = intStack[stackPointer - 2];
                break;

            case 34:
                intStack[stackPointer++] = 128;
                stackPointer -= 1;
                intStack[stackPointer - 1] %= intStack[stackPointer];
                break;

            case 35:
                stackPointer -= 1;
                // Pops an object and sets condition to 1 when it is null; 59 is the opposite test.
                condition = objectStack[stackPointer] == null ? 1 : 0;
                objectStack[stackPointer] = null;
                break;

            case 36:
                stackPointer -= 2;
                // Compares the top two objects by reference (!=), not with equals, so two equal
                // but distinct objects give condition 1. Both slots are popped and cleared.
                condition = objectStack[stackPointer] != objectStack[stackPointer + 1] ? 1 : 0;
                objectStack[stackPointer] = null;
                objectStack[stackPointer + 1] = null;
                break;

            case 37:
                objectStack[stackPointer++] = objectStack[8];
                // After the first push the new top is slot 8's value, so the second push
                // duplicates it. The stack gains two copies of argument 1.
                objectStack[stackPointer++] = objectStack[stackPointer - 2];
                break;

            case 38:
                intStack[stackPointer++] = 79;
                break;

            case 39:
                intStack[stackPointer++] = intStack[stackPointer - 2];
                intStack[stackPointer++] = 128;
                break;

            case 40:
                // Reads the length of the top object as an int[], so a null or a different array
                // type throws here. Net effect is one slot popped; the length is left in intStack
                // at the old top slot.
                intStack[stackPointer - 1] = ((int[]) objectStack[stackPointer - 1]).length;
                objectStack[stackPointer - 1] = null;
                stackPointer -= 1;
                objectStack[stackPointer] = null;
                break;

            case 41:
                intStack[stackPointer++] = 55;
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                // Adds 55 to the top int and duplicates it, in the same pattern as identifiers 30,
                // 110, 132, 142 and 145 with other constants.
                intStack[stackPointer++] = intStack[stackPointer - 2];
                break;

            case 42:
                intStack[stackPointer++] = 52;
                break;

            case 43:
                intStack[stackPointer++] = 82;
                break;

            case 44:
                objectStack[stackPointer++] = objectStack[8];
                objectStack[stackPointer++] = objectStack[9];
                break;

            case 45:
                objectStack[stackPointer++] = objectStack[10];
                objectStack[stackPointer++] = objectStack[11];
                break;

            case 46:
                intStack[stackPointer++] = 23;
                break;

            case 47:
                intStack[stackPointer++] = 7;
                break;

            case 48:
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                // Adds the top two ints and keeps two copies of the sum: [2, 3] becomes [5, 5].
                intStack[stackPointer++] = intStack[stackPointer - 2];
                break;

            case 49:
                objectStack[stackPointer++] = objectStack[8];
                objectStack[stackPointer++] = objectStack[9];
                objectStack[stackPointer++] = objectStack[10];
                break;

            case 50:
                objectStack[stackPointer++] = objectStack[11];
                // Pushes local 11 followed by int 0, the array-and-index pair that the store and
                // load instructions expect.
                intStack[stackPointer++] = 0;
                break;

            case 51:
                intStack[stackPointer++] = 30;
                break;

            case 52:
                objectStack[stackPointer++] = objectStack[9];
                objectStack[stackPointer++] = objectStack[10];
                objectStack[stackPointer++] = objectStack[11];
                break;

            case 53:
                intStack[stackPointer++] = 89;
                break;

            case 54:
                intStack[stackPointer++] = 81;
                break;

            case 55:
                objectStack[stackPointer++] = objectStack[10];
                break;

            case 56:
                objectStack[stackPointer++] = objectStack[11];
                intStack[stackPointer++] = 2;
                break;

            case 57:
                objectStack[stackPointer++] = objectStack[9];
                objectStack[stackPointer++] = null;
                break;

            case 58:
                stackPointer -= 1;
                // Pops the top object into local slot 9, replacing whatever argument was there.
                objectStack[9] = objectStack[stackPointer];
                objectStack[stackPointer] = null;
                break;

            case 59:
                stackPointer -= 1;
                condition = objectStack[stackPointer] != null ? 1 : 0;
                objectStack[stackPointer] = null;
                break;

            case 60: {
                // Swaps the top two objects and then pops, so the net effect removes the
                // second-from-top and keeps the top: [x, y] becomes [y].
                Object top = objectStack[stackPointer - 1];
                objectStack[stackPointer - 1] = objectStack[stackPointer - 2];
                objectStack[stackPointer - 2] = top;
                objectStack[--stackPointer] = null;
                break;
            }

            case 61: {
                // Turns [x, y] into [y, y, x, 0]. Followed by 62 and 63 this stores x into y[0]
                // and leaves y on the stack: [arr, v] becomes [arr, arr, v, 0], then [arr, arr, 0,
                // v], then [arr] with arr[0] = v.
                Object below = objectStack[stackPointer - 2];
                Object top = objectStack[stackPointer - 1];
                objectStack[stackPointer - 2] = top;
                objectStack[stackPointer - 1] = top;
                objectStack[stackPointer++] = below;
                intStack[stackPointer++] = 0;
                break;
            }

            case 62:
                // Exchanges an object and an int across the top two slots: the object moves up and
                // the int moves down, so [.., v, i] becomes [.., i, v] in the layout that 63
                // reads.
                objectStack[stackPointer - 1] = objectStack[stackPointer - 2];
                objectStack[stackPointer - 2] = null;
                intStack[stackPointer - 2] = intStack[stackPointer - 1];
                break;

            case 63: {
                // Pops three slots laid out as array object, int index, value object, and stores
                // the value into the Object[]. A non-Object[] array, a null array or an
                // out-of-range index throws, and an incompatible value throws ArrayStoreException.
                stackPointer -= 3;
                Object[] array = (Object[]) objectStack[stackPointer];
                objectStack[stackPointer] = null;
                Object value = objectStack[stackPointer + 2];
                objectStack[stackPointer + 2] = null;
                array[intStack[stackPointer + 1]] = value;
                break;
            }

            case 64:
                intStack[stackPointer++] = 4;
                stackPointer -= 1;
                // Replaces the top byte array with its byte at index 4, sign-extended: 0xF0
                // becomes -16. The byte cast does not change a value that came from a byte.
                // Identifiers 65, 71, 72, 93, 99 and 102 do the same with other fixed indexes.
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                intStack[stackPointer - 1] = (byte) intStack[stackPointer - 1];
                break;

            case 65:
                intStack[stackPointer++] = 16;
                stackPointer -= 1;
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                break;

            case 66:
                intStack[stackPointer - 1] = (byte) intStack[stackPointer - 1];
                // Narrows the top int to a byte and then duplicates it.
                intStack[stackPointer++] = intStack[stackPointer - 2];
                break;

            case 67:
                intStack[stackPointer++] = 1;
                stackPointer -= 1;
                // Logical shift right by 1 fills with zero, so -2 becomes 2147483647 rather than
                // -1.
                intStack[stackPointer - 1] = intStack[stackPointer - 1] >>> intStack[stackPointer];
                break;

            case 68:
                // Narrows to a signed byte: 200 becomes -56 and 127 stays 127.
                intStack[stackPointer - 1] = (byte) intStack[stackPointer - 1];
                break;

            case 69:
                // Copies the top object into scratch slot 13; the stack ends as it started.
                objectStack[stackPointer++] = objectStack[stackPointer - 2];
                stackPointer -= 1;
                objectStack[13] = objectStack[stackPointer];
                objectStack[stackPointer] = null;
                break;

            case 70:
                objectStack[stackPointer++] = objectStack[13];
                intStack[stackPointer++] = 0;
                stackPointer -= 1;
                // Pushes element 0 of the Object[] held in scratch slot 13. The int 0 that was
                // briefly pushed lies above the new top.
                objectStack[stackPointer - 1] = ((Object[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                break;

            case 71:
                intStack[stackPointer++] = 33;
                stackPointer -= 1;
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                intStack[stackPointer - 1] = (byte) intStack[stackPointer - 1];
                break;

            case 72:
                intStack[stackPointer++] = 32;
                stackPointer -= 1;
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                intStack[stackPointer - 1] = (byte) intStack[stackPointer - 1];
                break;

            case 73:
                intStack[stackPointer++] = 39;
                break;

            case 74:
                stackPointer -= 1;
                // Reads arr[i] from [arr, i], then negates it and narrows it to a byte, so -128
                // negates to 128 and narrows back to -128.
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                intStack[stackPointer - 1] = -intStack[stackPointer - 1];
                intStack[stackPointer - 1] = (byte) intStack[stackPointer - 1];
                break;

            case 75:
                // Duplicates the top object and pushes int 0 on top of the copy.
                objectStack[stackPointer++] = objectStack[stackPointer - 2];
                intStack[stackPointer++] = 0;
                break;

            case 76: {
                Object top = objectStack[stackPointer - 1];
                objectStack[stackPointer - 1] = objectStack[stackPointer - 2];
                objectStack[stackPointer - 2] = top;
                break;
            }

            case 77:
                // Moves the top object up one slot and leaves a null object below it. The lower
                // slot's int is kept, so an int already there now sits under the object.
                objectStack[stackPointer] = objectStack[stackPointer - 1];
                objectStack[stackPointer - 1] = null;
                stackPointer++;
                break;

            case 78:
                // Copies the top object into local 11 without changing the stack, then pushes the
                // int stored in slot 12 by the five-argument constructor.
                objectStack[stackPointer++] = objectStack[stackPointer - 2];
                stackPointer -= 1;
                objectStack[11] = objectStack[stackPointer];
                objectStack[stackPointer] = null;
                intStack[stackPointer++] = intStack[12];
                break;

            case 79: {
                // Like 61 without the trailing 0: [x, y] becomes [y, y, x].
                Object below = objectStack[stackPointer - 2];
                Object top = objectStack[stackPointer - 1];
                objectStack[stackPointer - 2] = top;
                objectStack[stackPointer - 1] = top;
                objectStack[stackPointer++] = below;
                break;
            }

            case 80: {
                // Does the 62 exchange and the 63 store, then rearranges what remains. With
                // stackPointer 7, it stores the object from slot 5 into the Object[] in slot 4 at
                // the int index from slot 6. It then copies the object from slot 3 into slots 2
                // and 4 and the int in slot 2 into slot 3, leaving stackPointer at 5.
                objectStack[stackPointer - 1] = objectStack[stackPointer - 2];
                objectStack[stackPointer - 2] = null;
                intStack[stackPointer - 2] = intStack[stackPointer - 1];
                stackPointer -= 3;
                Object[] array = (Object[]) objectStack[stackPointer];
                objectStack[stackPointer] = null;
                Object value = objectStack[stackPointer + 2];
                objectStack[stackPointer + 2] = null;
                array[intStack[stackPointer + 1]] = value;
                Object moved = objectStack[stackPointer - 1];
                objectStack[stackPointer - 1] = null;
                objectStack[stackPointer] = moved;
                intStack[stackPointer - 1] = intStack[stackPointer - 2];
                objectStack[stackPointer - 2] = moved;
                stackPointer++;
                break;
            }

            case 81:
                // The opposite exchange to 62: an int below an object becomes the object below the
                // int.
                intStack[stackPointer - 1] = intStack[stackPointer - 2];
                objectStack[stackPointer - 2] = objectStack[stackPointer - 1];
                objectStack[stackPointer - 1] = null;
                break;

            case 82: {
                // Pushes 0 and runs the 62 and 63 steps, so [arr, v] stores arr[0] = v and pops
                // both. Unlike 61 + 62 + 63, the array is not left on the stack.
                intStack[stackPointer++] = 0;
                objectStack[stackPointer - 1] = objectStack[stackPointer - 2];
                objectStack[stackPointer - 2] = null;
                intStack[stackPointer - 2] = intStack[stackPointer - 1];
                stackPointer -= 3;
                Object[] array = (Object[]) objectStack[stackPointer];
                objectStack[stackPointer] = null;
                Object value = objectStack[stackPointer + 2];
                objectStack[stackPointer + 2] = null;
                array[intStack[stackPointer + 1]] = value;
                break;
            }

            case 83:
                intStack[stackPointer++] = 16;
                break;

            case 84:
                stackPointer -= 1;
                // Takes the index from the top int and the byte array below it: [arr, 2] becomes
                // [arr[2]], sign-extended.
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                intStack[stackPointer - 1] = (byte) intStack[stackPointer - 1];
                break;

            case 85:
                intStack[stackPointer++] = intStack[stackPointer - 2];
                intStack[stackPointer++] = 1;
                break;

            case 86:
                stackPointer -= 1;
                // Java uses only the low five bits of the shift count, so a shift of 33 acts as a
                // shift of 1.
                intStack[stackPointer - 1] = intStack[stackPointer - 1] >>> intStack[stackPointer];
                break;

            case 87:
                objectStack[stackPointer++] = objectStack[13];
                break;

            case 88:
                intStack[stackPointer++] = 0;
                stackPointer -= 1;
                // Replaces the top Object[] by its element 0; an empty array throws.
                objectStack[stackPointer - 1] = ((Object[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                break;

            case 89:
                intStack[stackPointer++] = 17;
                break;

            case 90:
                stackPointer -= 1;
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                // Reads arr[i] as in 84 but leaves it unnarrowed and pushes 1 above it, for
                // example before identifier 91 subtracts.
                intStack[stackPointer++] = 1;
                break;

            case 91:
                stackPointer -= 1;
                // Subtracts the top from the one below: [10, 3] becomes [7].
                intStack[stackPointer - 1] -= intStack[stackPointer];
                break;

            case 92:
                intStack[stackPointer++] = 15;
                break;

            case 93:
                intStack[stackPointer++] = 5;
                stackPointer -= 1;
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                break;

            case 94:
                stackPointer -= 1;
                // Pops the top object into scratch slot 13, the counterpart of 87.
                objectStack[13] = objectStack[stackPointer];
                objectStack[stackPointer] = null;
                break;

            case 95: {
                stackPointer -= 3;
                Object[] array = (Object[]) objectStack[stackPointer];
                objectStack[stackPointer] = null;
                Object value = objectStack[stackPointer + 2];
                objectStack[stackPointer + 2] = null;
                array[intStack[stackPointer + 1]] = value;
                // After the store only the object below the popped triple remains. It is
                // duplicated and int 1 pushed: [x, arr, i, v] becomes [x, x, 1] with arr[i] = v.
                objectStack[stackPointer++] = objectStack[stackPointer - 2];
                intStack[stackPointer++] = 1;
                break;
            }

            case 96: {
                // Inserts a copy of the top object under the next two: [a, b, c] becomes [c, a, b,
                // c].
                Object top = objectStack[stackPointer - 1];
                objectStack[stackPointer] = top;
                objectStack[stackPointer - 1] = objectStack[stackPointer - 2];
                objectStack[stackPointer - 2] = objectStack[stackPointer - 3];
                objectStack[stackPointer - 3] = top;
                stackPointer++;
                break;
            }

            case 97:
                objectStack[stackPointer++] = objectStack[11];
                break;

            case 98: {
                // Same steps as 62 followed by 63.
                objectStack[stackPointer - 1] = objectStack[stackPointer - 2];
                objectStack[stackPointer - 2] = null;
                intStack[stackPointer - 2] = intStack[stackPointer - 1];
                stackPointer -= 3;
                Object[] array = (Object[]) objectStack[stackPointer];
                objectStack[stackPointer] = null;
                Object value = objectStack[stackPointer + 2];
                objectStack[stackPointer + 2] = null;
                array[intStack[stackPointer + 1]] = value;
                break;
            }

            case 99:
                intStack[stackPointer++] = 4;
                stackPointer -= 1;
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                break;

            case 100:
                stackPointer -= 1;
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                intStack[stackPointer - 1] = (byte) intStack[stackPointer - 1];
                // Reads arr[i] from [arr, i], narrows it and keeps two copies.
                intStack[stackPointer++] = intStack[stackPointer - 2];
                break;

            case 101:
                intStack[stackPointer - 1] = (byte) intStack[stackPointer - 1];
                intStack[stackPointer++] = 1;
                break;

            case 102:
                intStack[stackPointer++] = 39;
                stackPointer -= 1;
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                break;

            case 103:
                // Negation wraps around: Integer.MIN_VALUE stays Integer.MIN_VALUE.
                intStack[stackPointer - 1] = -intStack[stackPointer - 1];
                break;

            case 104:
                intStack[stackPointer++] = 30;
                stackPointer -= 1;
                // Masks the top int with 30: 45 (101101) becomes 12 (001100). Negative values also
                // come out between 0 and 30.
                intStack[stackPointer - 1] &= intStack[stackPointer];
                break;

            case 105:
                stackPointer -= 1;
                intStack[stackPointer - 1] = ((byte[]) objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[stackPointer - 1] = null;
                break;

            case 106:
                intStack[stackPointer++] = 1;
                stackPointer -= 1;
                // Subtracts 1 and narrows to a byte, so -128 - 1 = -129 wraps to 127.
                intStack[stackPointer - 1] -= intStack[stackPointer];
                intStack[stackPointer - 1] = (byte) intStack[stackPointer - 1];
                break;

            case 107:
                stackPointer -= 1;
                // Replaces the top object with null while keeping stackPointer where it was.
                objectStack[stackPointer] = null;
                objectStack[stackPointer++] = null;
                break;

            case 108:
                intStack[stackPointer++] = 2;
                intStack[stackPointer++] = 2;
                // Pushes two 2s and takes their remainder, so the net effect is one int 0 pushed;
                // a stale 2 is left just above it.
                stackPointer -= 1;
                intStack[stackPointer - 1] %= intStack[stackPointer];
                break;

            case 109:
                intStack[stackPointer++] = 2;
                // Net effect pops the top slot. The remainder modulo 2 is computed into that
                // slot's int before its object is cleared.
                stackPointer -= 1;
                intStack[stackPointer - 1] %= intStack[stackPointer];
                objectStack[--stackPointer] = null;
                break;

            case 110:
                intStack[stackPointer++] = 3;
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                intStack[stackPointer++] = intStack[stackPointer - 2];
                break;

            case 111:
                intStack[stackPointer++] = 41;
                break;

            case 112:
                intStack[stackPointer++] = 85;
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                break;

            case 113:
                intStack[stackPointer++] = 4;
                break;

            case 114:
                intStack[stackPointer++] = 5;
                break;

            case 115:
                intStack[stackPointer++] = 56;
                break;

            case 116:
                intStack[stackPointer++] = 11;
                break;

            case 117:
                stackPointer -= 2;
                // Pops two ints and sets condition to 1 when the lower is at least the upper: [5,
                // 3] gives 1 and [3, 5] gives 0.
                condition = intStack[stackPointer] >= intStack[stackPointer + 1] ? 1 : 0;
                break;

            case 118:
                stackPointer -= 1;
                // Pops the top object into local 10 and then pushes int 4 into the freed slot.
                objectStack[10] = objectStack[stackPointer];
                objectStack[stackPointer] = null;
                intStack[stackPointer++] = 4;
                break;

            case 119:
                stackPointer -= 1;
                objectStack[11] = objectStack[stackPointer];
                objectStack[stackPointer] = null;
                break;

            case 120:
                objectStack[stackPointer++] = objectStack[9];
                objectStack[stackPointer++] = objectStack[10];
                break;

            case 121:
                stackPointer -= 1;
                objectStack[10] = objectStack[stackPointer];
                objectStack[stackPointer] = null;
                break;

            case 122:
                intStack[stackPointer++] = 67;
                break;

            case 123:
                intStack[stackPointer++] = 13;
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                break;

            case 124:
                objectStack[stackPointer++] = objectStack[stackPointer - 2];
                // Copies the top object into local 11 with the stack unchanged, then pushes local
                // 9.
                stackPointer -= 1;
                objectStack[11] = objectStack[stackPointer];
                objectStack[stackPointer] = null;
                objectStack[stackPointer++] = objectStack[9];
                break;

            case 125:
                intStack[stackPointer++] = 83;
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                break;

            case 126:
                intStack[stackPointer++] = 118;
                break;

            case 127:
                intStack[stackPointer++] = 103;
                break;

            case 128:
                intStack[stackPointer++] = 4;
                stackPointer -= 1;
                // Multiplies the top int by 4, which can overflow silently, and then pops that
                // slot, so the product ends above the new top.
                intStack[stackPointer - 1] *= intStack[stackPointer];
                objectStack[--stackPointer] = null;
                break;

            case 129:
                intStack[stackPointer++] = 40;
                break;

            case 130:
                intStack[stackPointer++] = 99;
                break;

            case 131:
                stackPointer -= 1;
                // Replaces the top object with int 0 in the same slot, clearing the object
                // reference.
                objectStack[stackPointer] = null;
                intStack[stackPointer++] = 0;
                break;

            case 132:
                intStack[stackPointer++] = 75;
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                intStack[stackPointer++] = intStack[stackPointer - 2];
                break;

            case 133:
                intStack[stackPointer++] = 72;
                break;

            case 134:
                intStack[stackPointer++] = 0;
                break;

            case 135:
                stackPointer -= 1;
                // Net effect pops two slots. Division truncates toward zero and still throws on a
                // zero divisor; Integer.MIN_VALUE / -1 overflows back to Integer.MIN_VALUE.
                intStack[stackPointer - 1] /= intStack[stackPointer];
                objectStack[--stackPointer] = null;
                break;

            case 136:
                intStack[stackPointer++] = 63;
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                break;

            case 137:
                intStack[stackPointer++] = 105;
                break;

            case 138:
                intStack[stackPointer++] = 12;
                break;

            case 139:
                intStack[stackPointer++] = 29;
                break;

            case 140:
                // The push-then-pop sets local 9 to null and leaves the stack unchanged.
                objectStack[stackPointer++] = null;
                stackPointer -= 1;
                objectStack[9] = objectStack[stackPointer];
                objectStack[stackPointer] = null;
                break;

            case 141:
                intStack[stackPointer++] = 43;
                break;

            case 142:
                intStack[stackPointer++] = 121;
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                intStack[stackPointer++] = intStack[stackPointer - 2];
                break;

            case 143:
                intStack[stackPointer++] = 49;
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                break;

            case 144:
                intStack[stackPointer++] = 55;
                break;

            case 145:
                intStack[stackPointer++] = 51;
                stackPointer -= 1;
                intStack[stackPointer - 1] += intStack[stackPointer];
                intStack[stackPointer++] = intStack[stackPointer - 2];
                break;

            case 146:
                intStack[stackPointer++] = 32;
                break;

            default:
                // Unknown identifiers change no state and are handed back to the caller, which can
                // tell them apart from handled ones only when they are nonzero.
                return identifier;
        }

        return 0;
    }
}
