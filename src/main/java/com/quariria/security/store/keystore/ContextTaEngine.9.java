package com.quariria.security.store.keystore;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quariria.key.api.safety.KeyLoader;
import com.quariria.security.TaInfo;
import com.quariria.security.callback.OperationCallback;
import com.quariria.security.store.TaEngine;

import java.lang.ref.WeakReference;
import java.security.PrivateKey;

/**
 * Engine that runs importWrappedKey as a list of integer instructions on a StackMachine. It needs
 * keyTable and seed to be set before any call, because every class and method name it uses is
 * derived from them.
 */
public final class ContextTaEngine implements TaEngine {

    /**
     * Shared by all instances and stays null until assigned elsewhere, so importWrappedKey fails
     * on its first read until then. It is indexed up to 3505, so it must hold at least 3506 bytes.
     */
    public static byte[] keyTable = null;
    /**
     * Feeds several decode keys directly, for example (seed << 1) and (seed | 0x18). Changing it
     * changes which names are resolved.
     */
    public static int seed;
    /**
     * Static, so it is shared by every engine and thread. Instruction -32 writes it and -26 reads
     * it back.
     */
    static int savedStateA;
    /**
     * Static like savedStateA. Written by instruction -27 and read back by -31.
     */
    static int savedStateB;
    OperationCallback program;
    private TaInfo result;
    /**
     * Created with the main looper, so anything it handles runs on the UI thread whichever thread
     * builds the engine.
     */
    private Handler mainHandler = new CallbackMessageHandler(this, Looper.getMainLooper());
    /**
     * Held weakly so the engine does not keep the Context alive. Instruction -7 pushes this
     * reference itself, not the Context it points to.
     */
    private WeakReference<Context> contextRef;

    private static class CallbackMessageHandler extends Handler {
        /**
         * Strong reference, so a queued message keeps the engine reachable until it is handled.
         */
        private final ContextTaEngine timerReceiver;

        CallbackMessageHandler(ContextTaEngine savedstate, Looper looper) {
            super(looper);
            this.timerReceiver = savedstate;
        }
    }

    @Override
    public final boolean importWrappedKey(String name, byte[] data) {
        try {
            // A new machine per call, so the stack and registers are never shared between calls.
            // Only savedStateA and savedStateB carry over.
            StackMachine machine = new StackMachine(this, name, data);
            byte[] table = keyTable;
            // The program text is decoded from keyTable and parsed on every call. Nothing is
            // cached between calls.
            String encodedProgram = decodeString((short) 552, (short) 654, table[12]);
            short delimiterOffset = (short) 868;
            short delimiterKey = (short) 1585;
            String delimiter = decodeString(delimiterOffset, delimiterKey, table[10]);
            short argTypeOffset = (short) 853;
            short argTypeKey = (short) 3522;
            Object[] parts;
            try {
                Object[] args = {delimiter};
                // Reflective call on the program text with the delimiter as its only argument. It
                // yields the array of parts that become instructions.
                parts = (Object[]) Class.forName(decodeString(argTypeOffset, argTypeKey, table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, table[0]),
                                Class.forName(decodeString(argTypeOffset, argTypeKey, table[651])))
                        .invoke(encodedProgram, args);
            } catch (Throwable e) {
                // Method.invoke wraps failures in InvocationTargetException. Rethrowing the cause
                // surfaces the real exception, and the original is rethrown only when it has none.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // One int per part, kept in the same order, so an instruction's index equals its
            // part's position in the program text.
            int[] instructions = new int[parts.length];
            for (int index = 0; index < parts.length; index++) {
                Object part = parts[index];
                short numberOffset = (short) 852;
                short numberKey = (short) 377;
                byte[] numberTable = keyTable;
                int seedValue = seed;
                Object number;
                try {
                    Object[] args = {part};
                    Class<?> numberClass = Class.forName(decodeString(numberOffset, numberKey, numberTable[651]));
                    // The first reflective call turns the part into an object. The second reads an
                    // Integer from it, so each part must parse to a number or the call fails here.
                    number = numberClass.getMethod(decodeString((short) 862, (short) 3537, (byte) (seedValue << 1)),
                            Class.forName(decodeString(argTypeOffset, argTypeKey, numberTable[651])))
                            .invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int intValue;
                try {
                    intValue = (Integer) Class.forName(decodeString(numberOffset, numberKey, numberTable[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (seedValue | 0x18)),
                                    (Class<?>[]) null)
                            .invoke(number, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // An instruction is only a value passed to machine.execute. Any jump targets below
                // are indexes into this array.
                instructions[index] = intValue;
            }
            // Runs the decoded instruction list; each opcode either falls through to the next step or jumps.
            int pc = 0;
            // The loop ends only through instruction -12, which returns, or through an exception
            // that no handler range covers.
            while (true) {
                // Computed before executing, so the handler ranges in the catch block are tested
                // against the failing index plus one. A fault at pc 10 is matched as 11.
                int next = pc + 1;
                try {
                    // Only the returned values -1 to -45 are acted on. Any other value takes the
                    // default and moves on to next.
                    int opcode = machine.execute(instructions[pc]);
                    switch (opcode) {
                        case -45:
                            // A continue sets pc directly and skips the pc = next step after the
                            // switch.
                            pc = 85;
                            continue;
                        case -44: {
                            machine.execute(24);
                            int condition = machine.condition;
                            // Only a condition of exactly 1 jumps to 15. Every other value goes to
                            // 45.
                            if (condition != 0 && condition == 1) {
                                pc = 15;
                                continue;
                            }
                            pc = 45;
                            continue;
                        }
                        case -43:
                            pc = 80;
                            continue;
                        case -42: {
                            machine.execute(24);
                            int condition = machine.condition;
                            // Only a condition of exactly 79 jumps to 1. Every other value goes to
                            // 68.
                            if (condition != 29 && condition == 79) {
                                pc = 1;
                                continue;
                            }
                            pc = 68;
                            continue;
                        }
                        case -41:
                            pc = 75;
                            continue;
                        case -40: {
                            machine.execute(24);
                            int condition = machine.condition;
                            // Only a condition of exactly 67 jumps to 45. Every other value goes
                            // to 15.
                            if (condition != 15 && condition == 67) {
                                pc = 45;
                                continue;
                            }
                            pc = 15;
                            continue;
                        }
                        case -39:
                            pc = 76;
                            continue;
                        case -38:
                            pc = 78;
                            continue;
                        case -37: {
                            machine.execute(15);
                            // A zero condition jumps. Any other value breaks out and continues at
                            // next.
                            if (machine.condition == 0) {
                                pc = 74;
                                continue;
                            }
                            break;
                        }
                        case -36: {
                            machine.execute(17);
                            // Thrown into the catch below, so it can still be routed to a handler
                            // if its type and position match.
                            throw (Throwable) machine.result;
                        }
                        case -35:
                            pc = 81;
                            continue;
                        case -34:
                            pc = 83;
                            continue;
                        case -33: {
                            machine.execute(15);
                            if (machine.condition == 0) {
                                pc = 66;
                                continue;
                            }
                            break;
                        }
                        case -32: {
                            // Sets the count before opcode 3. The same count of execute(4) calls
                            // must follow or later reads take the wrong values.
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(14);
                            // Stored statically so -26 can push it again later, even from another
                            // engine instance.
                            savedStateA = machine.condition;
                            break;
                        }
                        case -31: {
                            machine.operand = savedStateB;
                            machine.execute(10);
                            break;
                        }
                        case -30:
                            pc = 5;
                            continue;
                        case -29:
                            pc = 55;
                            continue;
                        case -28: {
                            machine.execute(23);
                            if (machine.condition == 0) {
                                pc = 54;
                                continue;
                            }
                            break;
                        }
                        case -27: {
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(14);
                            savedStateB = machine.condition;
                            break;
                        }
                        case -26: {
                            machine.operand = savedStateA;
                            machine.execute(10);
                            break;
                        }
                        case -25:
                            pc = 56;
                            continue;
                        case -24: {
                            // Two values are read: the first is the left argument and the second
                            // the right. Swapping them changes the call's arguments.
                            machine.operand = 2;
                            machine.execute(3);
                            machine.execute(4);
                            Object left = machine.result;
                            machine.execute(4);
                            Object right = machine.result;
                            int intValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = right;
                                args[0] = left;
                                byte[] callTable = keyTable;
                                Class<?> target = Class.forName(decodeString(argTypeOffset, (short) 1011, callTable[3505]));
                                String methodName = decodeString(delimiterOffset, (short) 3537, (byte) 57);
                                Class<?>[] types = new Class<?>[2];
                                types[0] = Class.forName(decodeString(argTypeOffset, argTypeKey, callTable[651]));
                                types[1] = Class.forName(decodeString(argTypeOffset, argTypeKey, callTable[651]));
                                // Static two-argument call whose result must be an Integer. Any
                                // other return type fails the cast.
                                intValue = (Integer) target.getMethod(methodName, types).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // The int result goes through operand and opcode 10. Object results go
                            // through operator1 and opcode 6.
                            machine.operand = intValue;
                            machine.execute(10);
                            break;
                        }
                        case -23: {
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
                            // A null value here throws NullPointerException. The catch block then
                            // routes it by position.
                            machine.operator1 = machine.result.toString();
                            machine.execute(6);
                            break;
                        }
                        case -22: {
                            machine.operand = 2;
                            machine.execute(3);
                            machine.execute(4);
                            Object receiver = machine.result;
                            machine.execute(4);
                            Object argument = machine.result;
                            Object value;
                            try {
                                Object[] args = {argument};
                                byte[] callTable = keyTable;
                                value = Class.forName(decodeString((short) 846, (short) 1792, callTable[651]))
                                        .getMethod(decodeString((short) 863, (short) 3905, callTable[3505]),
                                                Class.forName(decodeString(argTypeOffset, argTypeKey, callTable[651])))
                                        .invoke(receiver, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            machine.operator1 = value;
                            machine.execute(6);
                            break;
                        }
                        case -21: {
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
                            Object receiver = machine.result;
                            short classOffset = (short) 850;
                            short classKey = (short) 2030;
                            Object value;
                            try {
                                byte[] callTable = keyTable;
                                value = Class.forName(decodeString(classOffset, classKey, callTable[651]))
                                        .getMethod(decodeString((short) 859, (short) (seed | 0xdca),
                                                (byte) (callTable[1027] - 1)), (Class<?>[]) null)
                                        .invoke(receiver, (Object[]) null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            machine.operator1 = value;
                            machine.execute(6);
                            break;
                        }
                        case -20: {
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
                            Object argument = machine.result;
                            Object value;
                            try {
                                Object[] args = {argument};
                                byte[] callTable = keyTable;
                                value = Class.forName(decodeString((short) 846, (short) 1792, callTable[651]))
                                        .getDeclaredConstructor(Class.forName(decodeString(argTypeOffset,
                                                argTypeKey, callTable[651])))
                                        .newInstance(args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            machine.operator1 = value;
                            machine.execute(6);
                            break;
                        }
                        case -19:
                            machine.operator1 = "catch exception when importWrappedKey ";
                            machine.execute(6);
                            break;
                        case -18:
                            machine.operator1 = "KeyStoreTA";
                            machine.execute(6);
                            break;
                        case -17:
                            pc = 43;
                            continue;
                        case -16: {
                            machine.operand = 3;
                            machine.execute(3);
                            machine.execute(4);
                            KeyStoreAgent agent = (KeyStoreAgent) machine.result;
                            machine.execute(4);
                            String alias = (String) machine.result;
                            machine.execute(4);
                            // The boolean is stored as 1 or 0 because operand is an int.
                            machine.operand = agent.importWrappedKey(alias, (byte[]) machine.result) ? 1 : 0;
                            machine.execute(10);
                            break;
                        }
                        case -15: {
                            machine.operand = 2;
                            machine.execute(3);
                            machine.execute(4);
                            PrivateKey key = (PrivateKey) machine.result;
                            machine.execute(4);
                            byte[] payload = (byte[]) machine.result;
                            Object value;
                            try {
                                Object[] args = new Object[2];
                                args[1] = payload;
                                args[0] = key;
                                char classIndex = (char) View.MeasureSpec.getMode(0);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                // The class is chosen by three values computed from platform
                                // calls. Altering any of those calls changes which class is
                                // loaded.
                                value = ((Class<?>) KeyLoader.loadClass(classIndex,
                                        33 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                        26 - TextUtils.getOffsetAfter("", 0)))
                                        .getMethod("O000000o", PrivateKey.class, byte[].class)
                                        .invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            machine.operator1 = value;
                            machine.execute(6);
                            break;
                        }
                        case -14: {
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
                            Object receiver = machine.result;
                            short classOffset = (short) 848;
                            Object value;
                            try {
                                byte[] callTable = keyTable;
                                value = Class.forName(decodeString(classOffset, (short) callTable[46], callTable[651]))
                                        .getMethod(decodeString((short) 859, (short) 2232,
                                                (byte) (callTable[1027] - 1)), (Class<?>[]) null)
                                        .invoke(receiver, (Object[]) null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            machine.operator1 = value;
                            machine.execute(6);
                            break;
                        }
                        case -13: {
                            machine.operand = 2;
                            machine.execute(3);
                            machine.execute(4);
                            KeyStoreAgent agent = (KeyStoreAgent) machine.result;
                            machine.execute(4);
                            machine.operator1 = agent.lookup((String) machine.result);
                            machine.execute(6);
                            break;
                        }
                        case -12: {
                            machine.execute(29);
                            // The only normal exit. Any nonzero condition counts as true.
                            return machine.condition != 0;
                        }
                        case -11: {
                            machine.operand = 5;
                            machine.execute(3);
                            machine.execute(4);
                            KeyStoreAgent agent = (KeyStoreAgent) machine.result;
                            machine.execute(4);
                            Context context = (Context) machine.result;
                            machine.execute(4);
                            byte[] payload = (byte[]) machine.result;
                            machine.execute(4);
                            String alias = (String) machine.result;
                            machine.execute(4);
                            // Five values are read in the order agent, context, payload, alias and
                            // then the last String. The program must push them to match.
                            machine.operand = agent.store(context, payload, alias,
                                    (String) machine.result) ? 1 : 0;
                            machine.execute(10);
                            break;
                        }
                        case -10:
                            // Pushes a fixed string literal. It is kept exactly as it stands
                            // because the program depends on its value.
                            machine.operator1 = "BAo0O01I532oil";
                            machine.execute(6);
                            break;
                        case -9: {
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
                            machine.operator1 = machine.result;
                            machine.execute(6);
                            break;
                        }
                        case -8: {
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
                            Object receiver = machine.result;
                            short classOffset = (short) 846;
                            short classKey = (short) 1603;
                            Object value;
                            try {
                                byte[] callTable = keyTable;
                                value = Class.forName(decodeString(classOffset, classKey, callTable[651]))
                                        .getMethod(decodeString((short) 866, (short) 3474,
                                                (byte) (callTable[1027] - 1)), (Class<?>[]) null)
                                        .invoke(receiver, (Object[]) null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            machine.operator1 = value;
                            machine.execute(6);
                            break;
                        }
                        case -7: {
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
                            machine.operator1 = ((ContextTaEngine) machine.result).contextRef;
                            machine.execute(6);
                            break;
                        }
                        case -6:
                            machine.operator1 = KeyStoreAgent.getInstance();
                            machine.execute(6);
                            break;
                        case -5:
                            pc = 86;
                            continue;
                        case -4:
                            pc = 88;
                            continue;
                        case -3: {
                            machine.execute(15);
                            if (machine.condition == 0) {
                                pc = 4;
                                continue;
                            }
                            break;
                        }
                        case -2: {
                            int booleanValue;
                            try {
                                // Static no-argument call that must return a Boolean. It is turned
                                // into 1 or 0 for opcode 10.
                                booleanValue = ((Boolean) ((Class<?>) KeyLoader.loadClass(
                                        (char) (MotionEvent.axisFromString("") + 1),
                                        (ViewConfiguration.getWindowTouchSlop() >> 8) + 32,
                                        26 - Color.blue(0)))
                                        .getMethod("O00000oO", (Class<?>[]) null)
                                        .invoke(null, (Object[]) null)).booleanValue() ? 1 : 0;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            machine.operand = booleanValue;
                            machine.execute(10);
                            break;
                        }
                        case -1:
                            pc = 38;
                            continue;
                        default:
                            break;
                    }
                } catch (Throwable e) {
                    // Handler table: the exception type and the range of next together choose the
                    // handler. The ranges share their endpoints, so next = 5 or next = 15 matches
                    // either range with the same result.
                    short errorTypeOffset = (short) 850;
                    byte[] errorTable = keyTable;
                    if (Class.forName(decodeString(errorTypeOffset, delimiterKey, errorTable[651])).isInstance(e) && next >= 1 && next <= 5
                            || Class.forName(decodeString(errorTypeOffset, delimiterKey, errorTable[651])).isInstance(e) && next >= 5 && next <= 15
                            || Class.forName(decodeString(errorTypeOffset, delimiterKey, errorTable[651])).isInstance(e) && next >= 15 && next <= 26
                            || Class.forName(decodeString(errorTypeOffset, delimiterKey, errorTable[651])).isInstance(e) && next >= 68 && next <= 75) {
                        // A matching type with next in 1..26 or 68..75 resumes at instruction 26.
                        // For next in 69..75 this check is tested first, so a matching type there
                        // never reaches 67.
                        pc = 26;
                    } else {
                        // A non-matching exception is caught only for next in 69..75, which
                        // resumes at 67. Anything else propagates out of the loop.
                        if (next < 69 || next > 75) {
                            throw e;
                        }
                        pc = 67;
                    }
                    // The exception is handed to the machine before resuming, so handler code can
                    // read or rethrow it.
                    machine.operator1 = e;
                    machine.execute(27);
                    continue;
                }
                pc = next;
            }
        } catch (Throwable undeclared$) {
            // Every Throwable, checked ones included, leaves through rethrow$. This is why the
            // method declares no exceptions.
            throw rethrow$(undeclared$);
        }
    }
}
