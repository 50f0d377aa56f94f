package com.quariria.security.store.keystore;

import android.os.Handler;
import android.os.Looper;
import com.quariria.security.store.TaEngine;
import com.quariria.security.error.SpecificCodeException;
import java.lang.reflect.Field;

public final class ContextTaEngine implements TaEngine {

    /**
     * Bound to the main looper when the engine is constructed, so the messages it handles run on
     * the main thread whichever thread creates the engine.
     */
    private Handler mainHandler = new CallbackMessageHandler(this, Looper.getMainLooper());

    /**
     * This array is shared by every instance and must be assigned before sign. sign indexes it at
     * positions up to 3505, so a shorter array fails with ArrayIndexOutOfBoundsException.
     */
    public static byte[] keyTable = null;

    /**
     * Its value is shifted or masked into the arguments of several decodeString calls, so changing
     * it changes which names are looked up.
     */
    public static int seed;

    /**
     * Written by opcode -29 and read back by opcode -39. Because it is static, it outlives a
     * single sign call and is 0 until the first write.
     */
    static int savedStateA;

    /**
     * Written by opcode -40 and read back by opcode -28. Because it is static, it outlives a
     * single sign call and is 0 until the first write.
     */
    static int savedStateB;

    /*
     * Decodes an instruction program and runs it on a StackMachine; opcodes returned by
     * the machine select the reflective step to perform or the next instruction index.
     */
    @Override
    public final byte[] sign(String deviceId, byte[] dataToSign) throws SpecificCodeException {
        try {
            StackMachine machine = new StackMachine(this, deviceId, dataToSign);
            // keyTable must be set before sign runs; if it is null, the call ends with
            // NullPointerException. This local copy serves only the first lookups, and later steps
            // read the static field again.
            byte[] table = keyTable;
            String source = decodeString((short) 534, (short) 1043, table[12]);
            // nameIndex is reused for the method name of the two-value static call, and nameOffset
            // for resolving the class of errors the loop may resume from.
            short nameIndex = (short) 868;
            short nameOffset = (short) 1585;
            String delimiter = decodeString(nameIndex, nameOffset, table[10]);
            short classIndex;
            short classOffset;
            Object[] parts;
            // Split the encoded program into its instruction tokens
            try {
                Object[] args = {delimiter};
                // classIndex and classOffset are reused for every lookup of this parameter type
                // and for several owner classes below. Changing them here changes all of those
                // lookups.
                classIndex = (short) 853;
                classOffset = (short) 3522;
                // The decoded source is the receiver and the delimiter its only argument. The
                // result must be an Object[], otherwise ClassCastException ends the call.
                parts = (Object[]) Class.forName(decodeString(classIndex, classOffset, table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, table[0]),
                        Class.forName(decodeString(classIndex, classOffset, table[651]))).invoke(source, args);
            } catch (Throwable thrown) {
                // Unwrapping replaces an InvocationTargetException with the exception the called
                // method threw, so callers and the error ranges see the real type. Any other
                // throwable that carries a cause is replaced by that cause as well, one level
                // only.
                Throwable cause = thrown.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw thrown;
            }
            // Convert every token into an int instruction
            int[] insts = new int[parts.length];
            // Every token must convert to an int. A token that fails conversion ends sign before
            // any instruction runs.
            for (int index = 0; index < parts.length; index++) {
                Object part = parts[index];
                short converterIndex;
                short converterOffset;
                byte[] keys;
                int seedValue;
                Object converted;
                try {
                    Object[] args = {part};
                    converterIndex = (short) 852;
                    converterOffset = (short) 377;
                    keys = keyTable;
                    Class<?> converterClass = Class.forName(decodeString(converterIndex, converterOffset, keys[651]));
                    seedValue = seed;
                    // The key byte is seed shifted left one place and truncated. For seed 0x90,
                    // the shift gives 0x120, so the byte is 0x20.
                    converted = converterClass.getMethod(decodeString((short) 862, (short) 3537, (byte) (seedValue << 1)),
                            Class.forName(decodeString(classIndex, classOffset, keys[651]))).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                int intValue;
                try {
                    // The second call must return an Integer. A null return fails on unboxing with
                    // NullPointerException.
                    intValue = (Integer) Class.forName(decodeString(converterIndex, converterOffset, keys[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (seedValue | 0x18)), (Class<?>[]) null)
                            .invoke(converted, (Object[]) null);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                insts[index] = intValue;
            }
            int index = 0;
            while (true) {
                // next is fixed before the instruction runs. The error ranges are therefore judged
                // on the failing index plus one, even when a case had already started work toward
                // a jump.
                int next = index + 1;
                Throwable error;
                // Each labeled block is a shared tail. Breaking out of a label runs the code after
                // its closing brace, then everything after that in turn. So break pushResult runs
                // execute(6) and then advances. break invokeBinary reads two values and hands on
                // an int. break pushOperand runs execute(10). break loadStateA loads savedStateA
                // and runs execute(10). break advance only sets index to next. break stepFailed
                // and break errorBlock both land at the error handler, so the two behave the same.
                errorBlock: {
                    stepFailed: {
                        advance: {
                            loadStateA: {
                                pushOperand: {
                                    invokeBinary: {
                                        pushResult: {
                                            try {
                                                // Every returned value is treated as an opcode. Any
                                                // value not matched below, including zero and
                                                // positive values, just moves on to the next
                                                // instruction. Running past the last instruction
                                                // throws ArrayIndexOutOfBoundsException, which goes
                                                // through the error handler like any other failure.
                                                int opcode = machine.execute(insts[index]);
                                                switch (opcode) {
                                                    case -47:
                                                        index = 90;
                                                        continue;
                                                    case -46:
                                                        {
                                                            machine.execute(24);
                                                            int condition = machine.condition;
                                                            // Once condition == 99 holds, condition != 40 adds
                                                            // nothing. Only 99 jumps to 17; every other value,
                                                            // including 40, goes to 25.
                                                            if (condition != 40 && condition == 99) {
                                                                index = 17;
                                                                continue;
                                                            }
                                                            index = 25;
                                                            continue;
                                                        }
                                                    case -45:
                                                        index = 85;
                                                        continue;
                                                    case -44:
                                                        {
                                                            machine.execute(24);
                                                            // A nonzero condition jumps to 12; zero jumps to 58.
                                                            if (machine.condition != 0) {
                                                                index = 12;
                                                                continue;
                                                            }
                                                            index = 58;
                                                            continue;
                                                        }
                                                    case -43:
                                                        index = 1;
                                                        continue;
                                                    case -42:
                                                        index = 84;
                                                        continue;
                                                    case -41:
                                                        {
                                                            // Instruction 23 sets condition. Zero jumps to 83;
                                                            // anything else falls through to the next
                                                            // instruction.
                                                            machine.execute(23);
                                                            if (machine.condition == 0) {
                                                                index = 83;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -40:
                                                        {
                                                            // Setting operand 1 and then running 3 and 14 reads
                                                            // one value; the resulting condition is kept for a
                                                            // later -28 step.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(14);
                                                            savedStateB = machine.condition;
                                                            break advance;
                                                        }
                                                    case -39:
                                                        break loadStateA;
                                                    case -38:
                                                        index = 42;
                                                        continue;
                                                    case -37:
                                                        index = 72;
                                                        continue;
                                                    case -36:
                                                        {
                                                            machine.execute(15);
                                                            if (machine.condition == 0) {
                                                                index = 71;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -35:
                                                        index = 91;
                                                        continue;
                                                    case -34:
                                                        index = 93;
                                                        continue;
                                                    case -33:
                                                        {
                                                            machine.execute(117);
                                                            if (machine.condition == 0) {
                                                                index = 62;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -32:
                                                        index = 86;
                                                        continue;
                                                    case -31:
                                                        index = 88;
                                                        continue;
                                                    case -30:
                                                        {
                                                            machine.execute(15);
                                                            if (machine.condition == 0) {
                                                                index = 57;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -29:
                                                        {
                                                            // Setting operand 1 and then running 3 and 14 reads
                                                            // one value; the resulting condition is kept for a
                                                            // later -39 step.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(14);
                                                            savedStateA = machine.condition;
                                                            break advance;
                                                        }
                                                    case -28:
                                                        // Hands on savedStateB, which is 0 if no -40 step
                                                        // has run since class load.
                                                        machine.operand = savedStateB;
                                                        break pushOperand;
                                                    case -27:
                                                        index = 75;
                                                        continue;
                                                    case -26:
                                                        index = 47;
                                                        continue;
                                                    case -25:
                                                        index = 37;
                                                        continue;
                                                    case -24:
                                                        break invokeBinary;
                                                    case -23:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            // toString needs a non-null value; a null read fails
                                                            // with NullPointerException and goes to the error
                                                            // handler.
                                                            machine.argument = machine.result.toString();
                                                            break pushResult;
                                                        }
                                                    case -22:
                                                        {
                                                            machine.operand = 2;
                                                            // The first value read is the call target and the
                                                            // second is its single argument.
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            Object target = machine.result;
                                                            machine.execute(4);
                                                            Object arg = machine.result;
                                                            Object outcome;
                                                            try {
                                                                Object[] args = {arg};
                                                                byte[] keys = keyTable;
                                                                outcome = Class.forName(decodeString((short) 846, (short) 1792,
                                                                        keys[651]))
                                                                        .getMethod(decodeString((short) 863, (short) 3905,
                                                                        keys[3505]),
                                                                        Class.forName(decodeString(classIndex, classOffset, keys[651])))
                                                                        .invoke(target, args);
                                                            } catch (Throwable thrown) {
                                                                Throwable cause = thrown.getCause();
                                                                if (cause != null) {
                                                                    throw cause;
                                                                }
                                                                throw thrown;
                                                            }
                                                            machine.argument = outcome;
                                                            break pushResult;
                                                        }
                                                    case -21:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            Object target = machine.result;
                                                            short typeIndex = (short) 850;
                                                            short typeOffset = (short) 2030;
                                                            Object outcome;
                                                            try {
                                                                byte[] keys = keyTable;
                                                                // A no-argument method is called on the value read,
                                                                // and its return value is handed on.
                                                                outcome = Class.forName(decodeString(typeIndex, typeOffset, keys[651]))
                                                                        .getMethod(decodeString((short) 859,
                                                                        (short) (seed | 0xdca),
                                                                        (byte) (keys[1027] - 1)), (Class<?>[]) null)
                                                                        .invoke(target, (Object[]) null);
                                                            } catch (Throwable thrown) {
                                                                Throwable cause = thrown.getCause();
                                                                if (cause != null) {
                                                                    throw cause;
                                                                }
                                                                throw thrown;
                                                            }
                                                            machine.argument = outcome;
                                                            break pushResult;
                                                        }
                                                    case -20:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            Object target = machine.result;
                                                            Object outcome;
                                                            try {
                                                                Object[] args = {target};
                                                                byte[] keys = keyTable;
                                                                // newInstance receives args as its whole argument
                                                                // array, so the one value goes to the
                                                                // single-parameter constructor without being wrapped
                                                                // again.
                                                                outcome = Class.forName(decodeString((short) 846, (short) 1792,
                                                                        keys[651]))
                                                                        .getDeclaredConstructor(Class.forName(decodeString(classIndex,
                                                                        classOffset, keys[651]))).newInstance(args);
                                                            } catch (Throwable thrown) {
                                                                Throwable cause = thrown.getCause();
                                                                if (cause != null) {
                                                                    throw cause;
                                                                }
                                                                throw thrown;
                                                            }
                                                            machine.argument = outcome;
                                                            break pushResult;
                                                        }
                                                    case -19:
                                                        machine.argument = "catch exception when import access key ";
                                                        break pushResult;
                                                    case -18:
                                                        machine.argument = "KeyStoreTA";
                                                        break pushResult;
                                                    case -17:
                                                        index = 63;
                                                        continue;
                                                    case -16:
                                                        {
                                                            machine.execute(17);
                                                            // This is the only normal return from sign. A result
                                                            // that is not a byte[] raises ClassCastException,
                                                            // which the error handler may send back to index 26.
                                                            return (byte[]) machine.result;
                                                        }
                                                    case -15:
                                                        // This plain break leaves the switch and runs the
                                                        // two-value byte[] call below. Its result then
                                                        // reaches execute(6) through the pushResult tail.
                                                        break;
                                                    case -14:
                                                        {
                                                            machine.operand = 2;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            Object target = machine.result;
                                                            machine.execute(4);
                                                            Object arg = machine.result;
                                                            try {
                                                                Object[] args = {arg};
                                                                byte[] keys = keyTable;
                                                                // The call's return value is dropped and nothing is
                                                                // handed on before advancing.
                                                                Class.forName(decodeString(classIndex, (short) 1549,
                                                                        keys[651]))
                                                                        .getMethod(decodeString((short) 865, (short) 1031,
                                                                        (byte) (seed | 0x18)),
                                                                        Class.forName(decodeString((short) 852,
                                                                        (short) 1625, keys[651]))).invoke(target, args);
                                                                break advance;
                                                            } catch (Throwable thrown) {
                                                                Throwable cause = thrown.getCause();
                                                                if (cause != null) {
                                                                    throw cause;
                                                                }
                                                                throw thrown;
                                                            }
                                                        }
                                                    case -13:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            Object target = machine.result;
                                                            Object outcome;
                                                            try {
                                                                Object[] args = {target};
                                                                byte[] keys = keyTable;
                                                                // invoke is given a null receiver, so the method
                                                                // found must be static. The value read is its only
                                                                // argument.
                                                                outcome = Class.forName(decodeString(classIndex, (short) 1549,
                                                                        keys[651]))
                                                                        .getMethod(decodeString((short) 858,
                                                                        (short) (seed | 0xf12),
                                                                        (byte) (keys[1027] - 1)),
                                                                        Class.forName(decodeString(classIndex, classOffset, keys[651])))
                                                                        .invoke(null, args);
                                                            } catch (Throwable thrown) {
                                                                Throwable cause = thrown.getCause();
                                                                if (cause != null) {
                                                                    throw cause;
                                                                }
                                                                throw thrown;
                                                            }
                                                            machine.argument = outcome;
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -12:
                                                        {
                                                            machine.argument = "HmacSHA256";
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -11:
                                                        index = 17;
                                                        continue;
                                                    case -10:
                                                        {
                                                            machine.execute(117);
                                                            if (machine.condition == 0) {
                                                                index = 16;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -9:
                                                        {
                                                            short ownerOffset = (short) (seed | 0x252);
                                                            byte[] keys = keyTable;
                                                            // A public static int field is read with a null
                                                            // receiver. A failed lookup and a failed read both
                                                            // reach the error handler.
                                                            Field field = Class.forName(decodeString((short) 845, ownerOffset,
                                                                    keys[3505]))
                                                                    .getField(decodeString((short) 862, (short) 3468,
                                                                    keys[20]));
                                                            int fieldValue;
                                                            try {
                                                                fieldValue = field.getInt(null);
                                                            } catch (Throwable thrown) {
                                                                error = thrown;
                                                                break errorBlock;
                                                            }
                                                            machine.operand = fieldValue;
                                                            machine.execute(10);
                                                            break advance;
                                                        }
                                                    case -8:
                                                        index = 25;
                                                        continue;
                                                    case -7:
                                                        index = 49;
                                                        continue;
                                                    case -6:
                                                        {
                                                            machine.execute(59);
                                                            if (machine.condition == 0) {
                                                                index = 11;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -5:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            machine.argument = machine.result;
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -4:
                                                        {
                                                            // Three values are read: the target, its first
                                                            // argument, then a char[]. The first argument and
                                                            // the char[] go into args in that order, and a third
                                                            // value that is not a char[] fails with
                                                            // ClassCastException.
                                                            machine.operand = 3;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            Object target = machine.result;
                                                            machine.execute(4);
                                                            Object arg = machine.result;
                                                            machine.execute(4);
                                                            char[] chars = (char[]) machine.result;
                                                            Object outcome;
                                                            try {
                                                                Object[] args = new Object[2];
                                                                args[1] = chars;
                                                                args[0] = arg;
                                                                byte[] keys = keyTable;
                                                                outcome = Class.forName(decodeString((short) 847, (short) 1564,
                                                                        keys[651]))
                                                                        .getMethod(decodeString((short) 863, (short) 1026,
                                                                        (byte) (keys[1027] - 1)),
                                                                        Class.forName(decodeString(classIndex, classOffset, keys[651])),
                                                                        char[].class).invoke(target, args);
                                                            } catch (Throwable thrown) {
                                                                Throwable cause = thrown.getCause();
                                                                if (cause != null) {
                                                                    throw cause;
                                                                }
                                                                throw thrown;
                                                            }
                                                            machine.argument = outcome;
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -3:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            // The value read must be a KeyStoreManager,
                                                            // otherwise ClassCastException.
                                                            machine.argument = ((KeyStoreManager) machine.result).getKeyStore();
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -2:
                                                        {
                                                            machine.argument = KeyStoreManager.getInstance();
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -1:
                                                        index = 39;
                                                        continue;
                                                    default:
                                                        break advance;
                                                }
                                            } catch (Throwable thrown) {
                                                error = thrown;
                                                break stepFailed;
                                            }
                                            // Reached from opcode -15: call a byte[] method on the popped target
                                            Object target;
                                            byte[] data;
                                            try {
                                                machine.operand = 2;
                                                machine.execute(3);
                                                machine.execute(4);
                                                target = machine.result;
                                                machine.execute(4);
                                                data = (byte[]) machine.result;
                                            } catch (Throwable thrown) {
                                                error = thrown;
                                                break errorBlock;
                                            }
                                            Object outcome;
                                            try {
                                                Object[] args = {data};
                                                byte[] keys = keyTable;
                                                // On the -15 path, data must be a byte[]. The method
                                                // takes a single byte[] parameter and is invoked on
                                                // target.
                                                outcome = Class.forName(decodeString(classIndex, (short) 1549, keys[651]))
                                                        .getMethod(decodeString((short) 862, (short) 3462,
                                                        (byte) (keys[390] + 1)), byte[].class).invoke(target, args);
                                            } catch (Throwable thrown) {
                                                try {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                } catch (Throwable rethrown) {
                                                    error = rethrown;
                                                    break stepFailed;
                                                }
                                            }
                                            try {
                                                machine.argument = outcome;
                                            } catch (Throwable thrown) {
                                                error = thrown;
                                                break stepFailed;
                                            }
                                        }
                                        try {
                                            machine.execute(6);
                                            break advance;
                                        } catch (Throwable thrown) {
                                            error = thrown;
                                            break stepFailed;
                                        }
                                    }
                                    // Pop two operands and push the int result of a static two-argument call
                                    Object left;
                                    Object right;
                                    try {
                                        machine.operand = 2;
                                        machine.execute(3);
                                        machine.execute(4);
                                        left = machine.result;
                                        machine.execute(4);
                                        right = machine.result;
                                    } catch (Throwable thrown) {
                                        error = thrown;
                                        break errorBlock;
                                    }
                                    int intValue;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = right;
                                        args[0] = left;
                                        byte[] keys = keyTable;
                                        // A static two-argument method whose parameters share the
                                        // same resolved type. The first value read is passed
                                        // first, and the Integer result becomes the operand for
                                        // execute(10).
                                        Class<?> ownerClass = Class.forName(decodeString(classIndex, (short) 1011, keys[3505]));
                                        String methodName = decodeString(nameIndex, (short) 3537, (byte) 57);
                                        Class<?>[] paramTypes = new Class<?>[2];
                                        paramTypes[0] = Class.forName(decodeString(classIndex, classOffset, keys[651]));
                                        paramTypes[1] = Class.forName(decodeString(classIndex, classOffset, keys[651]));
                                        intValue = (Integer) ownerClass.getMethod(methodName, paramTypes).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        try {
                                            Throwable cause = thrown.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw thrown;
                                        } catch (Throwable rethrown) {
                                            error = rethrown;
                                            break stepFailed;
                                        }
                                    }
                                    try {
                                        machine.operand = intValue;
                                    } catch (Throwable thrown) {
                                        error = thrown;
                                        break stepFailed;
                                    }
                                }
                                try {
                                    machine.execute(10);
                                    break advance;
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break stepFailed;
                                }
                            }
                            try {
                                // Reached from opcode -39. This hands on whatever savedStateA
                                // holds, which is 0 if no -29 step has run since class load.
                                machine.operand = savedStateA;
                            } catch (Throwable thrown) {
                                error = thrown;
                                break errorBlock;
                            }
                            try {
                                machine.execute(10);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break stepFailed;
                            }
                        }
                        try {
                            index = next;
                            continue;
                        } catch (Throwable thrown) {
                            error = thrown;
                        }
                    }
                }
                // Errors of the handled type raised inside the guarded ranges resume at instruction 26
                short errorClassIndex = (short) 850;
                byte[] keys = keyTable;
                // The loop resumes only when error is an instance of the resolved class and next
                // lies in 1–12, 12–17, 17–25 or 58–63, all inclusive. That means a failing
                // instruction at index 0–24 or 57–62 resumes, and any other failure leaves sign.
                // For example, a failure at index 20 gives next 21 and jumps to 26, while the same
                // failure at index 30 gives next 31 and is rethrown. Each test resolves the class
                // again, so a lookup failure here also ends the call.
                if ((!Class.forName(decodeString(errorClassIndex, nameOffset, keys[651])).isInstance(error) || next < 1 || next > 12)
                        && (!Class.forName(decodeString(errorClassIndex, nameOffset, keys[651])).isInstance(error) || next < 12 || next > 17)
                        && (!Class.forName(decodeString(errorClassIndex, nameOffset, keys[651])).isInstance(error) || next < 17 || next > 25)
                        && (!Class.forName(decodeString(errorClassIndex, nameOffset, keys[651])).isInstance(error) || next < 58 || next > 63)) {
                    throw error;
                }
                // The caught throwable is handed over through argument before instruction value 27
                // runs, and then the loop restarts at program index 26. If index 26 itself fails,
                // next is 27, which is outside every range, so that second error is rethrown
                // instead of looping.
                machine.argument = error;
                machine.execute(27);
                index = 26;
            }
        } catch (Throwable thrown) {
            // Every failure leaves unchanged through sneakyThrow, including checked exceptions
            // that sign does not declare. Wrapping here would change what callers catch.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler accepts throwing a
        // checked exception. The cast is unchecked and erased, so the original object is thrown.
        // The return type exists only so callers can write throw sneakyThrow(...) and the compiler
        // sees that the path ends.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
