package com.quariria.security.store.keystore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.quariria.security.TaInfo;
import com.quariria.security.store.TaEngine;
import com.quariria.security.callback.OperationCallback;

import java.lang.ref.WeakReference;

public final class ContextTaEngine implements TaEngine {
    /**
     * Held weakly so this engine does not keep a Context alive; get() returns null once the
     * referent has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Bound to the main Looper, so whatever this handler processes runs on the main thread,
     * whichever thread built the engine.
     */
    private Handler mainHandler = new CallbackMessageHandler(this, Looper.getMainLooper());
    OperationCallback program;
    private TaInfo result;
    /**
     * Static, so a value saved here by one call is what any later call on any instance reads back,
     * in either method.
     */
    static int savedStateA;
    static int savedStateB;
    public static int seed;
    public static byte[] keyTable;
    private static byte[] stringTable;

    // Rebuilds an encoded string from stringTable and stores it in out[0].
    private static void decodeStringInto(short length, int offset, int start, Object[] out) {
        int tableIndex = offset + 4;
        int size = length + 4;
        byte[] table = stringTable;
        // Only the low 8 bits of value are kept per char, so the running sum wraps modulo 256
        // rather than overflowing.
        int value = start + 100;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int position;
        if (table == null) {
            position = 0;
            value = value + tableIndex - 10;
        } else {
            position = 0;
        }
        while (true) {
            tableIndex++;
            bytes[position] = (byte) value;
            if (position == last) {
                // This constructor puts 0 in the high byte of every char, so each char lies in
                // 0..255 and no charset is involved.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            value = value + table[tableIndex] - 10;
        }
    }

    @Override
    @RequiresApi(api = 23)
    public final void setCallback(OperationCallback callback) {
        try {
            StackMachine stackMachine = new StackMachine(this, callback);
            byte[] table = keyTable;
            // The first key pair picks which encoded program this method runs; isReady uses a
            // different pair with the same decoding steps.
            String strData = decodeString((short) 717, (short) 1641, table[12]);
            String dataStr = decodeString((short) 868, (short) 1585, table[10]);
            short classKey;
            short classSeed;
            Object[] dim;
            try {
                Object[] args = {dataStr};
                classKey = (short) 853;
                classSeed = (short) 3522;
                // The method is invoked with strData as its receiver, and its result must be an
                // Object[], or the cast throws ClassCastException.
                dim = (Object[]) Class.forName(decodeString(classKey, classSeed, table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, table[0]),
                        Class.forName(decodeString(classKey, classSeed, table[651]))).invoke(strData, args);
            } catch (Throwable throwable) {
                // Reflection wraps the callee's exception, so the cause is rethrown to surface the
                // original failure; with no cause the throwable itself is rethrown.
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }
            // Parse the encoded program into its opcodes.
            int[] dim2 = new int[dim.length];
            for (int step = 0; step < dim.length; step++) {
                Object element = dim[step];
                short parserKey;
                short parserSeed;
                byte[] lookup;
                int indexValue;
                Object boxed;
                try {
                    Object[] param = {element};
                    parserKey = (short) 852;
                    parserSeed = (short) 377;
                    lookup = keyTable;
                    Class<?> parserClass = Class.forName(decodeString(parserKey, parserSeed, lookup[651]));
                    indexValue = seed;
                    // The name key is derived from seed: seed 5 gives 10, while seed 100 gives
                    // 200, stored as byte -56.
                    boxed = parserClass.getMethod(decodeString((short) 862, (short) 3537, (byte) (indexValue << 1)),
                            Class.forName(decodeString(classKey, classSeed, lookup[651]))).invoke(null, param);
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }
                int stepValue;
                try {
                    // The Integer is unboxed into an int, so a null result would throw
                    // NullPointerException here.
                    stepValue = (Integer) Class.forName(decodeString(parserKey, parserSeed, lookup[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (indexValue | 0x18)), null).invoke(boxed, null);
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }
                dim2[step] = stepValue;
            }
            // Run the opcodes; failures at steps 29..33 are handed to the handler at step 27.
            int index = 0;
            while (true) {
                int next = index + 1;
                Throwable failure;
                handled: {
                    caught: {
                        advance: {
                            restoreA: {
                                storeArgument: {
                                    Object target;
                                    short ownerKey;
                                    short ownerSeed;
                                    try {
                                        // Negative return values are control actions handled
                                        // below. Any other value goes to default, which moves on
                                        // to index + 1.
                                        switch (stackMachine.execute(dim2[index])) {
                                            case -24:
                                                // A continue jumps straight to the new index and
                                                // skips the next-index bookkeeping at the bottom of
                                                // the loop.
                                                index = 43;
                                                continue;
                                            case -23: {
                                                stackMachine.execute(24);
                                                int state = stackMachine.condition;
                                                next = 28;
                                                // Only a condition of exactly 1 branches to 16;
                                                // every other value, including 0, goes to 28.
                                                if (state != 0 && state == 1) {
                                                    next = 16;
                                                }
                                                break advance;
                                            }
                                            case -22:
                                                index = 1;
                                                continue;
                                            case -21:
                                                index = 42;
                                                continue;
                                            case -20: {
                                                stackMachine.execute(23);
                                                index = stackMachine.condition == 0 ? 41 : next;
                                                continue;
                                            }
                                            case -19: {
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(14);
                                                savedStateB = stackMachine.condition;
                                                break advance;
                                            }
                                            case -18:
                                                break restoreA;
                                            case -17: {
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                stackMachine.operand = ((ContextTaEngine) stackMachine.result).superHashCode();
                                                stackMachine.execute(10);
                                                break advance;
                                            }
                                            case -16: {
                                                stackMachine.execute(17);
                                                // Inside the try, so this throw reaches the recovery
                                                // check like any other failure: recovered only when
                                                // next is 29..33.
                                                throw (Throwable) stackMachine.result;
                                            }
                                            case -15:
                                                index = 44;
                                                continue;
                                            case -14:
                                                index = 46;
                                                continue;
                                            case -13: {
                                                stackMachine.execute(15);
                                                if (stackMachine.condition == 0) {
                                                    index = 26;
                                                    continue;
                                                }
                                                break advance;
                                            }
                                            case -12: {
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(14);
                                                savedStateA = stackMachine.condition;
                                                break advance;
                                            }
                                            case -11: {
                                                stackMachine.operand = savedStateB;
                                                stackMachine.execute(10);
                                                break advance;
                                            }
                                            case -10:
                                                // The only normal exit; every other path loops or
                                                // leaves by throwing.
                                                return;
                                            case -9:
                                                index = 33;
                                                continue;
                                            case -8:
                                                index = 18;
                                                continue;
                                            case -7: {
                                                stackMachine.operand = 2;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                ContextTaEngine contextTaEngine = (ContextTaEngine) stackMachine.result;
                                                stackMachine.execute(4);
                                                contextTaEngine.importKey((Context) stackMachine.result);
                                                break advance;
                                            }
                                            case -6: {
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                stackMachine.argument = stackMachine.result;
                                                // Skips the reflective call below and goes directly
                                                // to storing the argument and executing 6.
                                                break storeArgument;
                                            }
                                            case -5: {
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                target = stackMachine.result;
                                                ownerKey = (short) 846;
                                                ownerSeed = (short) 1603;
                                                // The only case that leaves the switch by a plain
                                                // break. It is therefore the only path that reaches
                                                // the reflective call, and it must assign target,
                                                // ownerKey and ownerSeed first.
                                                break;
                                            }
                                            case -4: {
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                // Passes the WeakReference itself, not its referent,
                                                // so the program sees the reference even after the
                                                // Context is gone.
                                                stackMachine.argument = ((ContextTaEngine) stackMachine.result).contextRef;
                                                stackMachine.execute(6);
                                                break advance;
                                            }
                                            case -3: {
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                ((ContextTaEngine) stackMachine.result).createWrapKeyPair();
                                                break advance;
                                            }
                                            case -2: {
                                                stackMachine.operand = 2;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                ContextTaEngine contextTaEngine = (ContextTaEngine) stackMachine.result;
                                                stackMachine.execute(4);
                                                contextTaEngine.program = (OperationCallback) stackMachine.result;
                                                break advance;
                                            }
                                            case -1:
                                                index = 13;
                                                continue;
                                            default:
                                                break advance;
                                        }
                                    } catch (Throwable throwable) {
                                        failure = throwable;
                                        break caught;
                                    }
                                    // The invoked method's result becomes the argument for the
                                    // execute(6) that follows.
                                    Object value;
                                    try {
                                        byte[] lookup = keyTable;
                                        value = Class.forName(decodeString(ownerKey, ownerSeed, lookup[651]))
                                                .getMethod(decodeString((short) 866, (short) 3474, (byte) (lookup[1027] - 1)),
                                                null).invoke(target, null);
                                    } catch (Throwable invokeError) {
                                        try {
                                            Throwable cause = invokeError.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw invokeError;
                                        } catch (Throwable rethrown) {
                                            failure = rethrown;
                                            break caught;
                                        }
                                    }
                                    try {
                                        stackMachine.argument = value;
                                    } catch (Throwable throwable) {
                                        failure = throwable;
                                        break caught;
                                    }
                                }
                                try {
                                    stackMachine.execute(6);
                                    break advance;
                                } catch (Throwable throwable) {
                                    failure = throwable;
                                    break caught;
                                }
                            }
                            // Reached only from case -18: it reloads the static savedStateA and
                            // executes 10 before advancing.
                            try {
                                stackMachine.operand = savedStateA;
                            } catch (Throwable throwable) {
                                failure = throwable;
                                break handled;
                            }
                            try {
                                stackMachine.execute(10);
                            } catch (Throwable throwable) {
                                failure = throwable;
                                break caught;
                            }
                        }
                        try {
                            index = next;
                            continue;
                        } catch (Throwable throwable) {
                            failure = throwable;
                        }
                    }
                }
                // The range is checked against next, not index, so failures are recovered only at
                // indexes 28..32 under normal stepping, or where a case reassigned next. Any other
                // failure leaves through rethrow below.
                if (next < 29 || next > 33) {
                    throw failure;
                }
                // The caught throwable is given to the handler as its argument, and execution
                // resumes at index 27.
                stackMachine.argument = failure;
                stackMachine.execute(27);
                index = 27;
            }
        } catch (Throwable undeclared) {
            // Every failure, checked or not, leaves through rethrow. The throw makes this branch
            // terminal even though the method declares no exceptions.
            throw rethrow(undeclared);
        }
    }

    @Override
    public final boolean isReady() {
        try {
            // Unlike setCallback, this machine gets no callback, and the loop has no recovery
            // path: any exception ends the call through rethrow.
            StackMachine stackMachine = new StackMachine(this);
            byte[] table = keyTable;
            String strData = decodeString((short) 761, (short) 417, table[12]);
            String dataStr = decodeString((short) 868, (short) 1585, table[10]);
            short classKey;
            short classSeed;
            Object[] dim;
            try {
                Object[] args = {dataStr};
                classKey = (short) 853;
                classSeed = (short) 3522;
                dim = (Object[]) Class.forName(decodeString(classKey, classSeed, table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, table[0]),
                        Class.forName(decodeString(classKey, classSeed, table[651]))).invoke(strData, args);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }
            // Parse the encoded program into its opcodes.
            int[] dim2 = new int[dim.length];
            // Same parsing as in setCallback; only the program string differs.
            for (int step = 0; step < dim.length; step++) {
                Object element = dim[step];
                short parserKey;
                short parserSeed;
                byte[] lookup;
                int indexValue;
                Object boxed;
                try {
                    Object[] param2 = {element};
                    parserKey = (short) 852;
                    parserSeed = (short) 377;
                    lookup = keyTable;
                    Class<?> parserClass = Class.forName(decodeString(parserKey, parserSeed, lookup[651]));
                    indexValue = seed;
                    boxed = parserClass.getMethod(decodeString((short) 862, (short) 3537, (byte) (indexValue << 1)),
                            Class.forName(decodeString(classKey, classSeed, lookup[651]))).invoke(null, param2);
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }
                int result;
                try {
                    result = (Integer) Class.forName(decodeString(parserKey, parserSeed, lookup[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (indexValue | 0x18)), null).invoke(boxed, null);
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }
                dim2[step] = result;
            }
            int index = 0;
            while (true) {
                int next = index + 1;
                Object param;
                // Values without a case go to default and advance to index + 1.
                switch (stackMachine.execute(dim2[index])) {
                    case -15:
                        index = 10;
                        continue;
                    case -14:
                        index = 33;
                        continue;
                    case -13: {
                        stackMachine.execute(23);
                        if (stackMachine.condition == 0) {
                            // A zero condition branches to 32; any other value falls through to
                            // the next index.
                            next = 32;
                        }
                        break;
                    }
                    case -12:
                        index = 1;
                        continue;
                    case -11:
                        index = 22;
                        continue;
                    case -10: {
                        stackMachine.execute(23);
                        if (stackMachine.condition == 0) {
                            // A zero condition branches to 21; any other value falls through to
                            // the next index.
                            next = 21;
                        }
                        break;
                    }
                    case -9: {
                        stackMachine.operand = 1;
                        stackMachine.execute(3);
                        stackMachine.execute(14);
                        savedStateB = stackMachine.condition;
                        break;
                    }
                    case -8: {
                        stackMachine.operand = savedStateA;
                        stackMachine.execute(10);
                        break;
                    }
                    case -7: {
                        stackMachine.execute(29);
                        // The only normal exit: any nonzero condition means ready.
                        return stackMachine.condition != 0;
                    }
                    case -6:
                        index = 12;
                        continue;
                    case -5:
                        index = 23;
                        continue;
                    case -4: {
                        stackMachine.operand = 2;
                        stackMachine.execute(3);
                        stackMachine.execute(4);
                        KeyStoreManager keyStoreManager = (KeyStoreManager) stackMachine.result;
                        stackMachine.execute(4);
                        // The alias lookup is turned into 1 or 0 before execute(10), so the
                        // program only ever sees those two values.
                        stackMachine.operand = keyStoreManager.hasAlias((String) stackMachine.result) ? 1 : 0;
                        stackMachine.execute(10);
                        break;
                    }
                    case -3: {
                        // The literal is handed to the program as-is; cases -2 and -3 only place
                        // their values as the argument for execute(6).
                        param = "BAo0O01I532oil";
                        stackMachine.argument = param;
                        stackMachine.execute(6);
                        break;
                    }
                    case -2: {
                        param = KeyStoreManager.getInstance();
                        stackMachine.argument = param;
                        stackMachine.execute(6);
                        break;
                    }
                    case -1:
                        index = 5;
                        continue;
                    default:
                        break;
                }
                index = next;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
}
