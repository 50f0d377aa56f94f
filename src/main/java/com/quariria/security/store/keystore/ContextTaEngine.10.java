package com.quariria.security.store.keystore;

import android.os.Handler;
import android.os.Looper;
import com.quariria.security.TaInfo;
import com.quariria.security.callback.OperationCallback;
import com.quariria.security.store.TaEngine;

@SuppressWarnings({"unchecked", "unused"})
public final class ContextTaEngine implements TaEngine {

    public static byte[] keyTable = null;

    public static int seed;

    static int savedStateA;
    static int savedStateB;

    OperationCallback callback;

    private TaInfo result;

    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
    };

    /** @see TaEngine#decrypt */
    @Override public final byte[] decrypt(String alias,
                        byte[] encryptedText,
                        byte[] info) {
        try {
            // The machine is given this engine and the three arguments, which the -2 branch later
            // reads back as an engine, a String and two byte arrays.
            StackMachine stackMachine = new StackMachine(this, alias, encryptedText, info);
            byte[] table = keyTable;
            // keyTable must be filled before decrypt runs; if it is still null, this index throws
            // NullPointerException, which ends up at the outer catch.
            String receiverText = decodeString((short) 732, 3326, table[12]);
            String argumentText = decodeString((short) 868, 1585, table[10]);
            short typeKey;
            short typeSalt;
            Object[] parts;
            try {
                Object[] params = {argumentText};
                // typeKey and typeSalt are set here and reused for the parameter type in the loop
                // below; this works because the catch block always throws.
                typeKey = (short) 853;
                typeSalt = (short) 3522;
                parts = (Object[]) Class.forName(decodeString(typeKey, typeSalt, table[651]))
                        .getMethod(decodeString((short) 864, 524, table[0]),
                                Class.forName(decodeString(typeKey, typeSalt, table[651])))
                        .invoke(receiverText, params);
            } catch (Throwable e) {
                // Method.invoke wraps the called method's own exception, so the cause is thrown
                // instead of the wrapper; exceptions without a cause are rethrown unchanged.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            // There is one opcode for each part; an empty result leaves code empty, so code[0]
            // below throws ArrayIndexOutOfBoundsException.
            int[] code = new int[parts.length];

            for (int idx = 0; idx < parts.length; idx++) {
                Object part = parts[idx];
                short ownerKey;
                short ownerSalt;
                byte[] ownerTable;
                int currentSeed;
                Object boxed;

                try {
                    Object[] params = {part};
                    ownerKey = (short) 852;
                    ownerSalt = (short) 377;
                    ownerTable = keyTable;
                    Class<?> owner = Class.forName(decodeString(ownerKey, ownerSalt, ownerTable[651]));
                    currentSeed = seed;
                    // The key byte comes from the static seed read at the start of this iteration;
                    // for example, a seed of 5 gives (byte) 10 here and 5 | 0x18 = 29 below.
                    boxed = owner.getMethod(decodeString((short) 862, 3537, (byte) (currentSeed << 1)),
                            Class.forName(decodeString(typeKey, typeSalt, ownerTable[651]))).invoke(null, params);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                int value;
                try {
                    value = (Integer) Class.forName(decodeString(ownerKey, ownerSalt, ownerTable[651]))
                            .getMethod(decodeString((short) 861, 3543, (byte) (currentSeed | 0x18)), (Class<?>[]) null)
                            .invoke(boxed, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                code[idx] = value;

            }

            // Runs the decoded instruction stream; each opcode is first handed to the stack machine.
            for (int pc = 0; ; ) {

                // Negative results are control codes handled here; any other value advances pc by
                // one.
                switch (stackMachine.execute(code[pc++])) {
                    case -15: {
                        pc = 40;
                        continue;
                    }
                    case -14: {
                        stackMachine.execute(24);
                        if (stackMachine.condition != 0) {
                            pc = 34;
                            continue;
                        }
                        pc = 1;
                        continue;
                    }
                    case -13: {
                        pc = 41;
                        continue;
                    }
                    case -12: {
                        pc = 43;
                        continue;
                    }
                    case -11: {
                        stackMachine.execute(15);
                        if (stackMachine.condition == 0) {
                            pc = 33;
                            continue;
                        }
                        break;
                    }
                    case -10: {
                        pc = 10;
                        continue;
                    }
                    case -9: {
                        pc = 23;
                        continue;
                    }
                    case -8: {
                        stackMachine.execute(15);
                        if (stackMachine.condition == 0) {
                            pc = 22;
                            continue;
                        }
                        break;
                    }
                    case -7: {
                        stackMachine.operand = 1;
                        stackMachine.execute(3);
                        stackMachine.execute(14);
                        // savedStateA is static, so every instance and thread shares it.
                        savedStateA = stackMachine.condition;
                        break;
                    }
                    case -6: {
                        stackMachine.operand = savedStateB;
                        stackMachine.execute(10);
                        break;
                    }
                    case -5: {
                        stackMachine.execute(17);
                        return (byte[]) stackMachine.result;
                    }
                    case -4: {
                        pc = 24;
                        continue;
                    }
                    case -3: {
                        pc = 12;
                        continue;
                    }
                    case -2: {
                        stackMachine.operand = 5;
                        stackMachine.execute(3);

                        // These four reads must stay in this order; each result is cast to the
                        // type expected in its position, so reordering them throws
                        // ClassCastException.
                        stackMachine.execute(4);
                        ContextTaEngine flowEngine = (ContextTaEngine) stackMachine.result;

                        stackMachine.execute(4);
                        String arg0 = (String) stackMachine.result;

                        stackMachine.execute(4);
                        byte[] arg1 = (byte[]) stackMachine.result;

                        stackMachine.execute(4);
                        byte[] arg2 = (byte[]) stackMachine.result;

                        stackMachine.execute(14);

                        stackMachine.argument = flowEngine.runScript(arg0, arg1, arg2, stackMachine.condition);

                        stackMachine.execute(6);
                        break;
                    }
                    case -1: {
                        pc = 6;
                        continue;
                    }
                    default:
                        break;
                }

            }
        } catch (Throwable undeclared) {
            // Every failure, including checked exceptions rethrown above, leaves through here
            // because decrypt declares none.
            throw rethrow(undeclared);
        }
    }
}
