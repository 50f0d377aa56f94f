package com.quariria.security.store.keystore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ExpandableListView;
import com.quariria.key.common.reflect.ClassResolver;
import com.quariria.security.TaInfo;
import com.quariria.security.store.TaEngine;

/**
 * Each method here turns an encoded string into an int program and runs it on a StackMachine. The
 * decoding reads keyTable up to index 651, so keyTable must hold at least 652 bytes before any
 * method runs; while it is still null, every call fails.
 */
public final class ContextTaEngine implements TaEngine {
    public static byte[] keyTable = null;
    public static int seed;
    static int flowConstant;
    static int flowCondition;
    private TaInfo result;
    /**
     * Created with the main looper, so messages sent from the worker runnable are handled on the
     * main thread.
     */
    private Handler mainHandler = new CallbackMessageHandler(this, Looper.getMainLooper());

    // Decodes an opcode table and runs it on the stack machine; the program schedules the key import.
    private void importKey(final Context ctx) {
        try {
            StackMachine machine = new StackMachine(this, ctx);
            // OR-ing keeps the bits of 0x2da always set whatever the seed is; with seed 0 the key
            // is 730.
            short programKey = (short) (ContextTaEngine.seed | 0x2da);
            byte[] table = keyTable;
            String encodedCode = decodeString(programKey, (short) table[6], (byte) table[12]);
            String codeArgument = decodeString((short) 868, (short) 1585, (byte) table[10]);
            short typeKey;
            short typeOffset;
            short methodKey;
            Object[] tokens;
            try {
                Object[] invokeArgs = {codeArgument};
                typeKey = (short) 853;
                typeOffset = (short) 3522;
                Class<?> targetType = Class.forName(decodeString(typeKey, typeOffset, (byte) table[651]));
                methodKey = (short) 864;
                tokens = (Object[]) targetType.getMethod(decodeString(methodKey, (short) 524, (byte) table[0]),
                        Class.forName(decodeString(typeKey, typeOffset, (byte) table[651]))).invoke(encodedCode, invokeArgs);
            } catch (Throwable e) {
                // A reflective invoke wraps exceptions from the target in another throwable;
                // throwing the cause lets the real exception reach the caller. Failures with no
                // cause, such as a lookup failure, pass through unchanged.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The program has one int per token. An empty token list gives an empty program, and
            // the first fetch fails outside every handler range, so the call throws.
            int[] code = new int[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                Object token = tokens[i];
                short numberKey;
                short numberOffset;
                byte[] numberTable;
                int seedValue;
                Object number;
                try {
                    Object[] parseArgs = {token};
                    numberKey = (short) 852;
                    numberOffset = (short) 377;
                    numberTable = keyTable;
                    Class<?> numberType = Class.forName(decodeString(numberKey, numberOffset, (byte) numberTable[651]));
                    seedValue = ContextTaEngine.seed;
                    // The shift result is cut to its low 8 bits; seed 200 gives 400, which is
                    // 0x190, and the cast keeps 0x90, or -112.
                    number = numberType.getMethod(decodeString((short) 862, (short) 3537, (byte) (seedValue << 1)),
                            Class.forName(decodeString(typeKey, typeOffset, (byte) numberTable[651]))).invoke(null, parseArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int intValue;
                try {
                    intValue = (Integer) Class.forName(decodeString(numberKey, numberOffset, (byte) numberTable[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (seedValue | 0x18)), null).invoke(number, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                code[i] = intValue;
            }
            int pc = 0;
            while (true) {
                int nextPc = pc + 1;
                step: {
                    Throwable error;
                    failure: {
                        dispatchFailure: {
                            construct: {
                                Object loaded;
                                try {
                                    // Negative results are control ops handled below; any other
                                    // result falls to default and moves on to the next slot. An
                                    // out-of-range pc fails inside this try, so it goes through
                                    // the same handler-range check as any other error.
                                    switch (machine.execute(code[pc])) {
                                        case -16: // goto
                                            pc = 27;
                                            continue;
                                        case -15:
                                            {
                                                machine.execute(24);
                                                if (machine.condition != 17) {
                                                    pc = 10;
                                                    continue;
                                                }
                                                pc = 22;
                                                continue;
                                            }
                                        case -14:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                // The value comes from the engine that the program
                                                // put on the stack; the cast fails if that slot
                                                // holds anything else.
                                                machine.operand = ((ContextTaEngine) machine.result).superHashCode();
                                                machine.execute(10);
                                                break step;
                                            }
                                        case -13: // throw
                                            {
                                                machine.execute(17);
                                                throw (Throwable) machine.result;
                                            }
                                        case -12: // goto
                                            pc = 28;
                                            continue;
                                        case -11: // goto
                                            pc = 30;
                                            continue;
                                        case -10:
                                            {
                                                machine.execute(23);
                                                if (machine.condition == 0) {
                                                    pc = 20;
                                                    continue;
                                                }
                                                break step;
                                            }
                                        case -9:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(14);
                                                // flowCondition is static and is also written by
                                                // getMainHandler, so the value left behind is from
                                                // the last program that ran this op, on any
                                                // instance.
                                                flowCondition = machine.condition;
                                                break step;
                                            }
                                        case -8:
                                            {
                                                machine.operand = flowConstant;
                                                machine.execute(10);
                                                break step;
                                            }
                                        case -7: // return_void
                                            return;
                                        case -6: // goto
                                            pc = 1;
                                            continue;
                                        case -5: // goto
                                            pc = 12;
                                            continue;
                                        case -4:
                                            break construct;
                                        // Exits only the switch, so the loaded value falls through
                                        // to the one-argument constructor call below. Case -4
                                        // skips that call and goes straight to the no-argument
                                        // method call.
                                        case -3:
                                            {
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                loaded = machine.result;
                                                break;
                                            }
                                        case -2:
                                            {
                                                machine.operand = 2;
                                                machine.execute(3);
                                                machine.execute(4);
                                                ContextTaEngine owner = (ContextTaEngine) machine.result;
                                                machine.execute(4);
                                                Context targetContext = (Context) machine.result;
                                                // The runnable is only built and handed to the
                                                // machine here; when it runs, and on which thread,
                                                // is decided by the program.
                                                machine.argument = new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        try {
                                                            try {
                                                                Context loaderContext = targetContext;
                                                                try {
                                                                    Object[] loadArgs = {loaderContext};
                                                                    ((Class) ClassResolver.resolve((char) (-1
                                                                            - TextUtils.lastIndexOf("", '0')),
                                                                            32
                                                                            - ExpandableListView.getPackedPositionGroup(0L),
                                                                            TextUtils.indexOf("", "") + 26))
                                                                            .getDeclaredMethod("O00000o", Context.class)
                                                                            .invoke(null, loadArgs);
                                                                } catch (Throwable e) {
                                                                    Throwable cause = e.getCause();
                                                                    if (cause != null) {
                                                                        throw cause;
                                                                    }
                                                                    throw e;
                                                                }
                                                            } catch (Exception e) {
                                                                Log.e("KeyStoreTA", "catch error when importTestWrappedKey " + e.getMessage());
                                                            }
                                                            // what = 1 is sent after a successful import and
                                                            // after a logged failure alike, so it signals
                                                            // completion, not success.
                                                            Message message = new Message();
                                                            message.what = 1;
                                                            // getMainHandler runs its own program on every call
                                                            // instead of reading the field directly.
                                                            ContextTaEngine.getMainHandler(owner).sendMessage(message);
                                                        } catch (Throwable undeclared) {
                                                            throw rethrow(undeclared);
                                                        }
                                                    }

                                                    // The cast to T is erased, so checked throwables
                                                    // leave run() unwrapped. The declared return type
                                                    // lets callers write throw rethrow(...).
                                                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown)
                                                            throws T {
                                                        throw (T) thrown;
                                                    }
                                                };
                                                machine.execute(6);
                                                break step;
                                            }
                                        case -1: // goto
                                            pc = 7;
                                            continue;
                                        default:
                                            break step;
                                    }
                                } catch (Throwable caught) {
                                    error = caught;
                                    break dispatchFailure;
                                }
                                Object instance;
                                try {
                                    Object[] ctorArgs = {loaded};
                                    byte[] ctorTable = keyTable;
                                    // The failure handling matches the other reflective calls: the
                                    // cause is thrown when present. Both outcomes end at the
                                    // shared handler-range check.
                                    instance = Class.forName(decodeString(typeKey, (short) 970, (byte) ctorTable[651]))
                                            .getDeclaredConstructor(Class.forName(decodeString((short) 851, (short) 400,
                                            (byte) ctorTable[651]))).newInstance(ctorArgs);
                                } catch (Throwable caught) {
                                    try {
                                        Throwable cause = caught.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw caught;
                                    } catch (Throwable rethrown) {
                                        error = rethrown;
                                        break dispatchFailure;
                                    }
                                }
                                try {
                                    // The new instance is passed to the program as the argument of
                                    // op 6.
                                    machine.argument = instance;
                                    machine.execute(6);
                                    break step;
                                } catch (Throwable caught) {
                                    error = caught;
                                    break dispatchFailure;
                                }
                            }
                            Object target;
                            short targetOffset;
                            try {
                                machine.operand = 1;
                                machine.execute(3);
                                machine.execute(4);
                                target = machine.result;
                                targetOffset = (short) 970;
                            } catch (Throwable caught) {
                                error = caught;
                                break failure;
                            }
                            try {
                                byte[] callTable = keyTable;
                                // A no-argument method is called on the value popped from slot 1;
                                // it returns nothing to the program.
                                Class.forName(decodeString(typeKey, targetOffset, (byte) callTable[651]))
                                        .getMethod(decodeString(methodKey, (short) 3563, (byte) callTable[0]), null).invoke(target, null);
                                break step;
                            } catch (Throwable caught) {
                                try {
                                    Throwable cause = caught.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw caught;
                                } catch (Throwable rethrown) {
                                    error = rethrown;
                                }
                            }
                        }
                    }
                    // Only failures whose next slot is 23 to 27 are caught by the program's
                    // handler at 21. The failure is given to op 27 as its argument first. Failures
                    // anywhere else leave importKey.
                    if (nextPc < 23 || nextPc > 27) {
                        throw error;
                    }
                    machine.argument = error;
                    machine.execute(27);
                    pc = 21;
                    continue;
                }
                pc = nextPc;
            }
        } catch (Throwable undeclared) {
            // Checked throwables leave importKey unwrapped, even though it declares none.
            throw rethrow(undeclared);
        }
    }

    // Reads the engine's main handler through the stack machine.
    static Handler getMainHandler(ContextTaEngine engine) {
        try {
            StackMachine machine = new StackMachine(engine);
            byte[] table = keyTable;
            String encodedCode = decodeString((short) 696, (short) 1377, (byte) table[12]);
            String codeArgument = decodeString((short) 868, (short) 1585, (byte) table[10]);
            short typeKey;
            short typeOffset;
            Object[] tokens;
            try {
                Object[] invokeArgs = {codeArgument};
                typeKey = (short) 853;
                typeOffset = (short) 3522;
                tokens = (Object[]) Class.forName(decodeString(typeKey, typeOffset, (byte) table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, (byte) table[0]),
                        Class.forName(decodeString(typeKey, typeOffset, (byte) table[651]))).invoke(encodedCode, invokeArgs);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int[] code = new int[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                Object token = tokens[i];
                short numberKey;
                short numberOffset;
                byte[] numberTable;
                int seedValue;
                Object number;
                try {
                    Object[] parseArgs = {token};
                    numberKey = (short) 852;
                    numberOffset = (short) 377;
                    numberTable = keyTable;
                    Class<?> numberType = Class.forName(decodeString(numberKey, numberOffset, (byte) numberTable[651]));
                    seedValue = seed;
                    number = numberType.getMethod(decodeString((short) 862, (short) 3537, (byte) (seedValue << 1)),
                            Class.forName(decodeString(typeKey, typeOffset, (byte) numberTable[651]))).invoke(null, parseArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int intValue;
                try {
                    intValue = (Integer) Class.forName(decodeString(numberKey, numberOffset, (byte) numberTable[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (seedValue | 0x18)), null).invoke(number, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                code[i] = intValue;
            }
            int pc = 0;
            while (true) {
                int nextPc = pc + 1;
                try {
                    int opcode = machine.execute(code[pc]);
                    // Cases that end with break are reset to nextPc below. Cases that only
                    // continue keep this 23, so case -18 with a condition other than 7 resumes at
                    // slot 23.
                    pc = 23;
                    switch (opcode) {
                        case -19: // goto
                            pc = 49;
                            continue;
                        case -18:
                            {
                                machine.execute(24);
                                if (machine.condition == 7) {
                                    pc = 8;
                                }
                                continue;
                            }
                        case -17: // goto
                            pc = 44;
                            continue;
                        case -16:
                            {
                                machine.execute(24);
                                if (machine.condition != 0) {
                                    pc = 1;
                                    continue;
                                }
                                pc = 38;
                                continue;
                            }
                        case -15: // goto
                            pc = 45;
                            continue;
                        case -14: // goto
                            pc = 47;
                            continue;
                        case -13:
                            {
                                machine.execute(23);
                                // Condition 0 jumps to 36; any other value moves on to the next
                                // slot.
                                pc = machine.condition == 0 ? 36 : nextPc;
                                continue;
                            }
                        case -12:
                            {
                                machine.operand = 1;
                                machine.execute(3);
                                machine.execute(4);
                                machine.operand = ((ContextTaEngine) machine.result).superHashCode();
                                machine.execute(10);
                                break;
                            }
                        case -11: // throw
                            {
                                machine.execute(17);
                                throw (Throwable) machine.result;
                            }
                        case -10: // goto
                            pc = 50;
                            continue;
                        case -9: // goto
                            pc = 52;
                            continue;
                        case -8:
                            {
                                machine.execute(23);
                                if (machine.condition == 0) {
                                    pc = 21;
                                    continue;
                                }
                                break;
                            }
                        case -7:
                            {
                                machine.operand = 1;
                                machine.execute(3);
                                machine.execute(14);
                                flowCondition = machine.condition;
                                break;
                            }
                        case -6:
                            {
                                machine.operand = flowConstant;
                                machine.execute(10);
                                break;
                            }
                        case -5:
                            {
                                machine.execute(17);
                                // Apart from throwing, this is the only way out of the loop. The
                                // cast fails if op 17 left a non-Handler in result.
                                return (Handler) machine.result;
                            }
                        case -4: // goto
                            pc = 28;
                            continue;
                        case -3: // goto
                            pc = 10;
                            continue;
                        case -2:
                            {
                                machine.operand = 1;
                                machine.execute(3);
                                machine.execute(4);
                                machine.argument = ((ContextTaEngine) machine.result).mainHandler;
                                machine.execute(6);
                                break;
                            }
                        case -1: // goto
                            pc = 4;
                            continue;
                        default:
                            break;
                    }
                } catch (Throwable error) {
                    // Two handler ranges apply: next slots 24 to 28 resume at 22, and 40 to 44
                    // resume at 37. Each gets the failure through op 27, and failures outside both
                    // ranges leave the method.
                    if (nextPc >= 24 && nextPc <= 28) {
                        nextPc = 22;
                    } else {
                        if (nextPc < 40 || nextPc > 44) {
                            throw error;
                        }
                        nextPc = 37;
                    }
                    machine.argument = error;
                    machine.execute(27);
                }
                pc = nextPc;
            }
        } catch (Throwable undeclared) {
            // As in importKey, checked throwables leave unwrapped.
            throw rethrow(undeclared);
        }
    }
}
