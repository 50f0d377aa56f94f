package com.quariria.security.store.keystore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.quariria.security.TaInfo;
import com.quariria.security.store.TaEngine;
import com.quariria.security.callback.OperationCallback;

import java.lang.ref.WeakReference;

/**
 * The engine holds a callback, a result, a main-thread handler and a weak reference to a Context.
 * Its methods run opcode lists through StackMachine and share saved state through static fields.
 */
public final class ContextTaEngine implements TaEngine {

    /**
     * This must be set before any method here runs. The highest index read is 3914 (offset 3905
     * with 6 characters), so createWrapKeyPair needs at least 3915 bytes. getProgram reads up to
     * 3554, plus whatever range the seed-dependent receiver covers.
     */
    public static byte[] keyTable = null;

    /**
     * This feeds the receiver range in getProgram and the checksums of the per-part lookups, so a
     * different seed changes which strings are built.
     */
    public static int seed;

    /**
     * These are static, so every instance and both methods share them, and a later run can read a
     * value saved by an earlier one. Nothing here synchronizes access to them.
     */
    static int savedStateA;
    static int savedStateB;

    OperationCallback program;

    private TaInfo result;

    /**
     * The handler is bound to the main looper, so the messages it handles run on the main thread
     * whichever thread creates the engine.
     */
    private Handler mainHandler = new CallbackMessageHandler(this, Looper.getMainLooper());

    private WeakReference<Context> contextRef;

    // Runs the embedded instruction list that reads the engine's callback.
    static OperationCallback getProgram(ContextTaEngine engine) {
        try {
            StackMachine machine = new StackMachine(engine);
            // OR-ing in 0x2d8 (728) keeps the start at 728 or above while the short stays
            // non-negative, so the receiver has at most 869 − 728 = 141 characters. The offset
            // keeps only the bits of that value that fall within 0xf10.
            short receiverStart = (short) (seed | 0x2d8);
            byte[] table = keyTable;
            String receiver = decodeString(receiverStart, (short) (receiverStart & 0xf10), (byte) table[12]);
            // The argument is one character long (869 − 868).
            String argument = decodeString((short) 868, (short) 1585, (byte) table[10]);
            short typeStart;
            short typeOffset;
            Object[] parts;
            try {
                Object[] args = {argument};
                typeStart = (short) 853;
                typeOffset = (short) 3522;
                // When the failure carries a cause, that cause is thrown, so the exception raised
                // inside the reflected method surfaces instead of the reflection wrapper. Without
                // a cause, the original failure is rethrown.
                parts = (Object[]) Class.forName(decodeString(typeStart, typeOffset, (byte) table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, (byte) table[0]),
                        Class.forName(decodeString(typeStart, typeOffset, (byte) table[651]))).invoke(receiver, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Turn every part into an opcode
            int[] opcodes = new int[parts.length];
            // Each part goes to a static method that takes the same parameter type as the first
            // reflective call. A no-argument method on that result is then read as an Integer. A
            // part that cannot be converted ends the method with that failure before any opcode
            // runs. An empty parts array leaves opcodes empty, and opcodes[0] below fails.
            for (int i = 0; i < parts.length; i++) {
                Object part = parts[i];
                short parserStart;
                short parserOffset;
                byte[] parserTable;
                int parserKey;
                Object boxed;
                try {
                    Object[] args = {part};
                    parserStart = (short) 852;
                    parserOffset = (short) 377;
                    parserTable = keyTable;
                    Class<?> parserClass = Class.forName(decodeString(parserStart, parserOffset, (byte) parserTable[651]));
                    parserKey = seed;
                    boxed = parserClass.getMethod(decodeString((short) 862, (short) 3537, (byte) (parserKey << 1)),
                            Class.forName(decodeString(typeStart, typeOffset, (byte) parserTable[651]))).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int intValue;
                try {
                    intValue = (Integer) Class.forName(decodeString(parserStart, parserOffset, (byte) parserTable[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (parserKey | 0x18)), null).invoke(boxed, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                opcodes[i] = intValue;
            }
            // Run the opcodes; negative results are handled here, others fall through to the next opcode
            int pc = 0;
            // There is no bounds check. The run ends only through case -5 or a failure, and a step
            // past the last opcode raises ArrayIndexOutOfBoundsException.
            while (true) {
                int next = pc + 1;
                // continue skips the pc = next at the bottom, so jump targets are absolute
                // positions in opcodes.
                switch (machine.execute(opcodes[pc])) {
                    case -13:
                        pc = 7;
                        continue;
                    case -12:
                        pc = 32;
                        continue;
                    case -11:
                        {
                            machine.execute(23);
                            // Opcode 23 sets condition. Zero jumps to 31; any other value carries
                            // on with the next opcode.
                            if (machine.condition == 0) {
                                pc = 31;
                                continue;
                            }
                            break;
                        }
                    case -10:
                        pc = 1;
                        continue;
                    case -9:
                        pc = 20;
                        continue;
                    case -8:
                        {
                            machine.execute(23);
                            if (machine.condition == 0) {
                                pc = 19;
                                continue;
                            }
                            break;
                        }
                    case -7:
                        {
                            // The count is set to one before opcode 3, and opcode 14's condition
                            // is then stored in the shared savedStateB.
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(14);
                            savedStateB = machine.condition;
                            break;
                        }
                    case -6:
                        {
                            // This reads whatever savedStateA currently holds, including a value
                            // left by an earlier createWrapKeyPair run.
                            machine.operand = savedStateA;
                            machine.execute(10);
                            break;
                        }
                    case -5:
                        {
                            // This is the only normal exit. A non-null result of another type
                            // throws ClassCastException, and null is returned as is.
                            machine.execute(17);
                            return (OperationCallback) machine.result;
                        }
                    case -4:
                        pc = 9;
                        continue;
                    case -3:
                        pc = 21;
                        continue;
                    case -2:
                        {
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
                            // The value read must be a ContextTaEngine, and its program field
                            // becomes the machine's next argument.
                            machine.argument = ((ContextTaEngine) machine.result).program;
                            machine.execute(6);
                            break;
                        }
                    case -1:
                        pc = 4;
                        continue;
                    default:
                        break;
                }
                pc = next;
            }
        } catch (Throwable error) {
            // Every failure, checked or not, leaves through rethrowUnchecked. The leading throw
            // ends this branch without needing a return value.
            throw rethrowUnchecked(error);
        }
    }

    /**
     * The result has 869 − length characters; length 868 gives one character and 853 gives 16. The
     * first byte is checksum + 44. Each later byte i is the previous byte minus table[offset + 4 +
     * i] minus 2, truncated to a byte. new String(out, 0) puts 0 in the high byte, so every
     * character lies in U+0000..U+00FF. A length of 869 gives size 0 and the write to out[0]
     * fails; larger lengths make the allocation fail.
     */
    static String decodeString(short length, int offset, short checksum) {
        int size = 869 - length;
        byte[] table = keyTable;
        int position = offset + 4;
        int value = checksum + 44;
        byte[] out = new byte[size];
        int last = size - 1;
        int index;
        // With no table, the first byte is shifted by −(offset + 4) − 2. Only a one-character
        // string can then finish, because a longer one reads the null table.
        if (table == null) {
            index = 0;
            value = value + -position - 2;
        } else {
            index = 0;
        }
        while (true) {
            out[index] = (byte) value;
            position++;
            // Checking index before advancing writes exactly size bytes. position is incremented
            // before each read, so character i reads table[offset + 4 + i].
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            value = value + -table[position] - 2;
        }
    }

    /**
     * Callers must check that the device runs API 23 or later before calling this method.
     */
    @RequiresApi(api = 23)
    private void createWrapKeyPair() {
        try {
            // The machine is built around this engine, which case -3 reads back to obtain
            // contextRef.
            StackMachine machine = new StackMachine(this);
            byte[] table = keyTable;
            String receiver = decodeString((short) 626, (short) 3598, (byte) table[12]);
            short argumentStart = (short) 868;
            short argumentOffset = (short) 1585;
            String argument = decodeString(argumentStart, argumentOffset, (byte) table[10]);
            short typeStart;
            short typeOffset;
            Object[] parts;
            try {
                Object[] args = {argument};
                typeStart = (short) 853;
                typeOffset = (short) 3522;
                parts = (Object[]) Class.forName(decodeString(typeStart, typeOffset, (byte) table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, (byte) table[0]),
                        Class.forName(decodeString(typeStart, typeOffset, (byte) table[651]))).invoke(receiver, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Turn every part into an opcode
            int[] opcodes = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                Object part = parts[i];
                short parserStart;
                short parserOffset;
                byte[] parserTable;
                int parserKey;
                Object boxed;
                try {
                    Object[] args = {part};
                    parserStart = (short) 852;
                    parserOffset = (short) 377;
                    parserTable = keyTable;
                    Class<?> parserClass = Class.forName(decodeString(parserStart, parserOffset, (byte) parserTable[651]));
                    parserKey = seed;
                    boxed = parserClass.getMethod(decodeString((short) 862, (short) 3537, (byte) (parserKey << 1)),
                            Class.forName(decodeString(typeStart, typeOffset, (byte) parserTable[651]))).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int intValue;
                try {
                    intValue = (Integer) Class.forName(decodeString(parserStart, parserOffset, (byte) parserTable[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (parserKey | 0x18)), null).invoke(boxed, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                opcodes[i] = intValue;
            }
            // Run the opcodes; errors raised by opcodes 2..12 are handed back to the machine
            int pc = 0;
            while (true) {
                // next is taken before the step runs, so the recovery check below still knows
                // which position failed, even when a case has already changed pc.
                int next = pc + 1;
                Throwable e;
                // Both failure labels end at the recovery check after these blocks. stepDone skips
                // that check and only advances pc. Breaking bytesStep runs the byte-array call and
                // then advances as well.
                operandFailed: {
                    stepFailed: {
                        stepDone: {
                            bytesStep: {
                                try {
                                    int step = machine.execute(opcodes[pc]);
                                    switch (step) {
                                        case -38:
                                            pc = 65;
                                            continue;
                                        case -37:
                                            {
                                                machine.execute(24);
                                                int state = machine.condition;
                                                // Only a condition of exactly 1 jumps to 27; any
                                                // other value, including 0, goes to 32.
                                                if (state != 0 && state == 1) {
                                                    pc = 27;
                                                    continue;
                                                }
                                                pc = 32;
                                                continue;
                                            }
                                        case -36:
                                            pc = 42;
                                            continue;
                                        case -35:
                                            pc = 64;
                                            continue;
                                        case -34:
                                            {
                                                machine.execute(23);
                                                if (machine.condition == 0) {
                                                    pc = 63;
                                                    continue;
                                                }
                                                break stepDone;
                                            }
                                        case -33:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(14);
                                                savedStateB = machine.condition;
                                                break stepDone;
                                            }
                                        case -32:
                                            {
                                                machine.operand = savedStateA;
                                                machine.execute(10);
                                                break stepDone;
                                            }
                                        case -31:
                                            pc = 1;
                                            continue;
                                        case -30:
                                            pc = 54;
                                            continue;
                                        case -29:
                                            {
                                                machine.execute(15);
                                                if (machine.condition == 0) {
                                                    pc = 53;
                                                    continue;
                                                }
                                                break stepDone;
                                            }
                                        case -28:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(14);
                                                // Opcode 14's condition is saved in the shared
                                                // savedStateA, which case -32 and getProgram later
                                                // read.
                                                savedStateA = machine.condition;
                                                break stepDone;
                                            }
                                        case -27:
                                            {
                                                machine.operand = savedStateB;
                                                machine.execute(10);
                                                break stepDone;
                                            }
                                        case -26:
                                            pc = 44;
                                            continue;
                                        case -25:
                                            // This is the only normal return from the method.
                                            return;
                                        case -24:
                                            break bytesStep;
                                        case -23:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                Object target = machine.result;
                                                short ownerStart = (short) 846;
                                                short ownerOffset = (short) 3576;
                                                Object value;
                                                try {
                                                    byte[] caseTable = keyTable;
                                                    value = Class.forName(decodeString(ownerStart, ownerOffset, (byte) caseTable[651]))
                                                            .getMethod(decodeString((short) 859, (short) 1034,
                                                            (byte) (caseTable[1027] - 1)), null).invoke(target, null);
                                                } catch (Throwable e1) {
                                                    Throwable cause = e1.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw e1;
                                                }
                                                machine.argument = value;
                                                break;
                                            }
                                        case -22:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                Object target = machine.result;
                                                short ownerStart = (short) 848;
                                                Object value;
                                                try {
                                                    byte[] caseTable = keyTable;
                                                    value = Class.forName(decodeString(ownerStart, (short) caseTable[46], (byte) caseTable[651]))
                                                            .getMethod(decodeString((short) 860, (short) 369,
                                                            (byte) (caseTable[1027] - 1)), null).invoke(target, null);
                                                } catch (Throwable e1) {
                                                    Throwable cause = e1.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw e1;
                                                }
                                                machine.argument = value;
                                                break;
                                            }
                                        case -21:
                                            pc = 55;
                                            continue;
                                        case -20:
                                            {
                                                // Two values are read, first then second, and passed
                                                // in that order to a static two-argument method. Its
                                                // Integer result becomes the operand of opcode 10,
                                                // and execute(6) is skipped.
                                                machine.operand = 2;
                                                machine.execute(3);
                                                machine.execute(4);
                                                Object first = machine.result;
                                                machine.execute(4);
                                                Object second = machine.result;
                                                int intValue;
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = second;
                                                    args[0] = first;
                                                    byte[] caseTable = keyTable;
                                                    intValue = (Integer) Class.forName(decodeString(typeStart, (short) 1011,
                                                            (byte) caseTable[3505]))
                                                            .getMethod(decodeString(argumentStart, (short) 3537, (byte) 57),
                                                            Class.forName(decodeString(typeStart, typeOffset, (byte) caseTable[651])),
                                                            Class.forName(decodeString(typeStart, typeOffset, (byte) caseTable[651])))
                                                            .invoke(null, args);
                                                } catch (Throwable e1) {
                                                    Throwable cause = e1.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw e1;
                                                }
                                                machine.operand = intValue;
                                                machine.execute(10);
                                                break stepDone;
                                            }
                                        case -19:
                                            machine.argument = "can't create wrapped key pair";
                                            break;
                                        case -18:
                                            pc = 66;
                                            continue;
                                        case -17:
                                            pc = 68;
                                            continue;
                                        case -16:
                                            {
                                                machine.execute(35);
                                                if (machine.condition == 0) {
                                                    pc = 26;
                                                    continue;
                                                }
                                                break stepDone;
                                            }
                                        case -15:
                                            {
                                                // This reads the same two values as -20, but the
                                                // method name is built with a checksum taken from
                                                // the table instead of a fixed 57.
                                                machine.operand = 2;
                                                machine.execute(3);
                                                machine.execute(4);
                                                Object first = machine.result;
                                                machine.execute(4);
                                                Object second = machine.result;
                                                int intValue;
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = second;
                                                    args[0] = first;
                                                    byte[] caseTable = keyTable;
                                                    intValue = (Integer) Class.forName(decodeString(typeStart, (short) 1011,
                                                            (byte) caseTable[3505]))
                                                            .getMethod(decodeString(argumentStart, (short) 3537, (byte) (caseTable[390] + 1)),
                                                            Class.forName(decodeString(typeStart, typeOffset, (byte) caseTable[651])),
                                                            Class.forName(decodeString(typeStart, typeOffset, (byte) caseTable[651])))
                                                            .invoke(null, args);
                                                } catch (Throwable e1) {
                                                    Throwable cause = e1.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw e1;
                                                }
                                                machine.operand = intValue;
                                                machine.execute(10);
                                                break stepDone;
                                            }
                                        case -14:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                // A null value here throws NullPointerException,
                                                // which then goes through the recovery check like
                                                // any other failure.
                                                machine.argument = machine.result.toString();
                                                break;
                                            }
                                        case -13:
                                            {
                                                machine.operand = 2;
                                                machine.execute(3);
                                                machine.execute(4);
                                                Object target = machine.result;
                                                machine.execute(4);
                                                Object parameter = machine.result;
                                                Object value;
                                                try {
                                                    Object[] args = {parameter};
                                                    byte[] caseTable = keyTable;
                                                    value = Class.forName(decodeString((short) 846, (short) 1792,
                                                            (byte) caseTable[651]))
                                                            .getMethod(decodeString((short) 863, (short) 3905,
                                                            (byte) caseTable[3505]),
                                                            Class.forName(decodeString(typeStart, typeOffset, (byte) caseTable[651])))
                                                            .invoke(target, args);
                                                } catch (Throwable e1) {
                                                    Throwable cause = e1.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw e1;
                                                }
                                                machine.argument = value;
                                                break;
                                            }
                                        case -12:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                Object target = machine.result;
                                                short ownerStart = (short) 850;
                                                short ownerOffset = (short) 2030;
                                                Object value;
                                                try {
                                                    byte[] caseTable = keyTable;
                                                    value = Class.forName(decodeString(ownerStart, ownerOffset, (byte) caseTable[651]))
                                                            .getMethod(decodeString((short) 859, (short) (seed | 0xdca),
                                                            (byte) (caseTable[1027] - 1)), null).invoke(target, null);
                                                } catch (Throwable e1) {
                                                    Throwable cause = e1.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw e1;
                                                }
                                                machine.argument = value;
                                                break;
                                            }
                                        case -11:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                Object parameter = machine.result;
                                                Object value;
                                                try {
                                                    Object[] args = {parameter};
                                                    byte[] caseTable = keyTable;
                                                    // A new instance is built through the one-argument
                                                    // constructor, with the value read as its argument.
                                                    value = Class.forName(decodeString((short) 846, (short) 1792,
                                                            (byte) caseTable[651]))
                                                            .getDeclaredConstructor(Class.forName(decodeString(typeStart, typeOffset,
                                                            (byte) caseTable[651]))).newInstance(args);
                                                } catch (Throwable e1) {
                                                    Throwable cause = e1.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw e1;
                                                }
                                                machine.argument = value;
                                                break;
                                            }
                                        case -10:
                                            machine.argument = "catch error when genWrapKeyPair, cause ";
                                            break;
                                        case -9:
                                            machine.argument = "KeyStoreTA";
                                            break;
                                        case -8:
                                            pc = 23;
                                            continue;
                                        case -7:
                                            {
                                                // Four values are read in this order: manager,
                                                // context, name, byte array. The manager's return
                                                // value becomes the next argument. A value of
                                                // another type fails its cast with
                                                // ClassCastException.
                                                machine.operand = 4;
                                                machine.execute(3);
                                                machine.execute(4);
                                                KeyStoreManager manager = (KeyStoreManager) machine.result;
                                                machine.execute(4);
                                                Context context = (Context) machine.result;
                                                machine.execute(4);
                                                String name = (String) machine.result;
                                                machine.execute(4);
                                                machine.argument = manager.createWrapKeyPair(context, name, (byte[]) machine.result);
                                                break;
                                            }
                                        case -6:
                                            machine.argument = "BAo0O01I532oil";
                                            break;
                                        case -5:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                machine.argument = machine.result;
                                                break;
                                            }
                                        case -4:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                Object target = machine.result;
                                                short ownerStart = (short) 846;
                                                short ownerOffset = (short) 1603;
                                                Object value;
                                                try {
                                                    byte[] caseTable = keyTable;
                                                    value = Class.forName(decodeString(ownerStart, ownerOffset, (byte) caseTable[651]))
                                                            .getMethod(decodeString((short) 866, (short) 3474,
                                                            (byte) (caseTable[1027] - 1)), null).invoke(target, null);
                                                } catch (Throwable e1) {
                                                    Throwable cause = e1.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw e1;
                                                }
                                                machine.argument = value;
                                                break;
                                            }
                                        case -3:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                // This passes the WeakReference itself, not the
                                                // Context it holds.
                                                machine.argument = ((ContextTaEngine) machine.result).contextRef;
                                                break;
                                            }
                                        case -2:
                                            machine.argument = KeyStoreManager.getInstance();
                                            break;
                                        case -1:
                                            pc = 39;
                                            continue;
                                        // Any non-negative step result needs no extra handling and
                                        // moves on to the next opcode.
                                        default:
                                            break stepDone;
                                    }
                                    // Cases that set machine.argument and use a plain break reach
                                    // this execute(6), which hands the value to the machine. Cases
                                    // that break stepDone or jump skip it.
                                    machine.execute(6);
                                    break stepDone;
                                } catch (Throwable e1) {
                                    e = e1;
                                    break stepFailed;
                                }
                            }
                            byte[] bytes;
                            int flags;
                            try {
                                // This reads a byte array, then takes opcode 14's condition as the
                                // int. A failure while reading them goes through operandFailed. A
                                // failure in the static (byte[], int) call below goes through
                                // stepFailed. Both reach the same recovery check.
                                machine.operand = 2;
                                machine.execute(3);
                                machine.execute(4);
                                bytes = (byte[]) machine.result;
                                machine.execute(14);
                                flags = machine.condition;
                            } catch (Throwable e1) {
                                e = e1;
                                break operandFailed;
                            }
                            Object converted;
                            try {
                                Object[] args = new Object[2];
                                args[1] = flags;
                                args[0] = bytes;
                                Class<?> targetClass = Class.forName(decodeString((short) 850, (short) 3862, (byte) keyTable[3505]));
                                String targetMethod = decodeString((short) 855, (short) 3550, (byte) 57);
                                Class[] parameterTypes = new Class[2];
                                parameterTypes[0] = byte[].class;
                                parameterTypes[1] = int.class;
                                converted = targetClass.getMethod(targetMethod, parameterTypes).invoke(null, args);
                            } catch (Throwable e1) {
                                try {
                                    Throwable cause = e1.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e1;
                                } catch (Throwable e2) {
                                    e = e2;
                                    break stepFailed;
                                }
                            }
                            try {
                                machine.argument = converted;
                                machine.execute(6);
                            } catch (Throwable e1) {
                                e = e1;
                                break stepFailed;
                            }
                        }
                        try {
                            pc = next;
                            continue;
                        } catch (Throwable e1) {
                            e = e1;
                        }
                    }
                }
                // Only a failure that is an instance of the looked-up class and came from the
                // opcode at position 1 through 11 (next between 2 and 12) is recovered; anything
                // else propagates. For example, a failure at pc 5 gives next 6, so the machine
                // receives it and the run resumes at opcode 12, while a failure at pc 0 gives next
                // 1 and is rethrown. The class lookup here can itself throw, and that failure
                // leaves through the outer handler.
                if (!Class.forName(decodeString((short) 850, argumentOffset, (byte) keyTable[651])).isInstance(e) || next < 2 || next > 12) {
                    throw e;
                }
                // The exception becomes the argument for opcode 27, so the machine sees the
                // failure before execution restarts at position 12.
                machine.argument = e;
                machine.execute(27);
                pc = 12;
            }
        } catch (Throwable error) {
            throw rethrowUnchecked(error);
        }
    }
}
