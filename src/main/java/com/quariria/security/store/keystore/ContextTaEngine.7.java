package com.quariria.security.store.keystore;

import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyProtection;
import com.quariria.security.error.SpecificCodeException;
import com.quariria.security.store.TaEngine;
import java.lang.reflect.Field;
import java.security.KeyStore;

/**
 * Implements TaEngine by running an instruction program on a StackMachine. Host-side steps such as
 * reflective calls, KeyStore access and jumps are handled in checkKey.
 */
public final class ContextTaEngine implements TaEngine {

    /**
     * checkKey reads indexes 10, 12, 20, 651, 1027, 1620 and 3505, so this table must be set and
     * hold at least 3506 bytes first. Otherwise the failure reaches rethrow.
     */
    public static byte[] keyTable = null;
    public static int seed;
    /**
     * Static, so every instance and every concurrent checkKey call share these. Case -30 writes
     * savedStateA and case -24 reads it; case -25 writes savedStateB and case -29 reads it.
     */
    static int savedStateA;
    static int savedStateB;

    /**
     * Built on the main looper, so messages sent to this handler run on the main thread.
     */
    private Handler mainHandler = new CallbackMessageHandler(this, Looper.getMainLooper());

    // Decodes the instruction program and runs it on the stack machine.
    @Override
    public final boolean checkKey(String keyAlias, byte[] rawKey) throws SpecificCodeException {
        try {
            // The machine holds the alias and raw key; each host step below pulls its inputs from
            // it.
            final StackMachine vm = new StackMachine(this, keyAlias, rawKey);
            byte[] table = keyTable;
            String program = decodeString((short) 654, (short) 155, table[12]);
            String separator = decodeString((short) 868, (short) 1585, table[10]);

            Object[] tokens;
            try {
                Class<?> receiverType = Class.forName(decodeString((short) 853, (short) 3522, table[651]));
                // Invoking this on the program string with the separator gives the token array;
                // each token becomes one opcode.
                tokens = (Object[]) receiverType.getMethod(decodeString((short) 864, (short) 524, table[0]),
                        Class.forName(decodeString((short) 853, (short) 3522, table[651])))
                        .invoke(program, new Object[]{separator});
            } catch (Throwable e) {
                // Method.invoke wraps a thrown exception in InvocationTargetException. Rethrowing
                // its cause surfaces the original, and the wrapper itself is thrown when there is
                // no cause. Every reflective call below follows the same rule.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            int[] opcodes = new int[tokens.length];
            for (int index = 0; index < tokens.length; index++) {
                Object token = tokens[index];
                Object boxed;
                try {
                    table = keyTable;
                    // The selector byte follows from seed: seed 100 gives 200, which as a byte is
                    // -56.
                    boxed = Class.forName(decodeString((short) 852, (short) 377, table[651]))
                            .getMethod(decodeString((short) 862, (short) 3537, (byte) (seed << 1)),
                                    Class.forName(decodeString((short) 853, (short) 3522, table[651])))
                            .invoke(null, new Object[]{token});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int opcode;
                try {
                    opcode = (Integer) Class.forName(decodeString((short) 852, (short) 377, table[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (seed | 0x18)))
                            .invoke(boxed);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                opcodes[index] = opcode;
            }

            // The loop ends only by the return in case -13 or by a thrown failure. next is fixed
            // before the step runs, and the handler check below uses it.
            int pc = 0;
            while (true) {
                int next = pc + 1;
                Throwable failure;
                try {
                    step:
                    {
                        // Negative results ask for a host step. Any other value hits default and
                        // only advances. Cases ending in continue jump to an absolute index. Plain
                        // break runs execute(6) below, while break step skips it.
                        switch (vm.execute(opcodes[pc])) {
                            case -33:
                                pc = 1;
                                continue;
                            case -32:
                                pc = 60;
                                continue;
                            case -31: {
                                vm.execute(15);
                                // Conditional branch: a zero condition jumps, and any other value
                                // falls through to the next instruction. Cases -26 and -3 follow
                                // the same rule.
                                if (vm.condition == 0) {
                                    pc = 59;
                                    continue;
                                }
                                break step;
                            }
                            case -30: {
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(14);
                                savedStateA = vm.condition;
                                break step;
                            }
                            case -29: {
                                vm.operand = savedStateB;
                                vm.execute(10);
                                break step;
                            }
                            case -28:
                                pc = 38;
                                continue;
                            case -27:
                                pc = 50;
                                continue;
                            case -26: {
                                vm.execute(23);
                                if (vm.condition == 0) {
                                    pc = 49;
                                    continue;
                                }
                                break step;
                            }
                            case -25: {
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(14);
                                savedStateB = vm.condition;
                                break step;
                            }
                            case -24: {
                                vm.operand = savedStateA;
                                vm.execute(10);
                                break step;
                            }
                            case -23:
                                pc = 51;
                                continue;
                            case -22:
                                pc = 40;
                                continue;
                            case -21: {
                                // The count is set before execute(3), and each execute(4) then
                                // yields one value in order. Here the first value is the left
                                // argument and the second the right. Swapping them would change
                                // the call.
                                vm.operand = 2;
                                vm.execute(3);
                                vm.execute(4);
                                Object left = vm.result;
                                vm.execute(4);
                                Object right = vm.result;
                                int value;
                                try {
                                    Object[] arguments = new Object[2];
                                    arguments[1] = right;
                                    arguments[0] = left;
                                    table = keyTable;
                                    Class<?> type = Class.forName(decodeString((short) 853, (short) 1011, table[3505]));
                                    String methodName = decodeString((short) 868, (short) 3537, (byte) 57);
                                    Class<?>[] parameterTypes = new Class<?>[2];
                                    parameterTypes[0] = Class.forName(decodeString((short) 853, (short) 3522, table[651]));
                                    parameterTypes[1] = Class.forName(decodeString((short) 853, (short) 3522, table[651]));
                                    value = (Integer) type.getMethod(methodName, parameterTypes).invoke(null, arguments);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                // The Integer result goes back to the machine as an operand
                                // through execute(10). This is not the argument path.
                                vm.operand = value;
                                vm.execute(10);
                                break step;
                            }
                            case -20: {
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(4);
                                // A null result throws NullPointerException here. That failure is
                                // not an instance the handler checks for by type alone, so range
                                // rules still apply.
                                vm.argument = vm.result.toString();
                                break;
                            }
                            case -19: {
                                vm.operand = 2;
                                vm.execute(3);
                                vm.execute(4);
                                Object target = vm.result;
                                vm.execute(4);
                                Object argument = vm.result;
                                Object value;
                                try {
                                    table = keyTable;
                                    value = Class.forName(decodeString((short) 846, (short) 1792, table[651]))
                                            .getMethod(decodeString((short) 863, (short) 3905, table[3505]),
                                                    Class.forName(decodeString((short) 853, (short) 3522, table[651])))
                                            .invoke(target, new Object[]{argument});
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                vm.argument = value;
                                break;
                            }
                            case -18: {
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(4);
                                Object target = vm.result;
                                Object value;
                                try {
                                    table = keyTable;
                                    value = Class.forName(decodeString((short) 850, (short) 2030, table[651]))
                                            .getMethod(decodeString((short) 859, (short) (seed | 0xdca),
                                                    (byte) (table[1027] - 1)))
                                            .invoke(target);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                vm.argument = value;
                                break;
                            }
                            case -17: {
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(4);
                                Object argument = vm.result;
                                Object instance;
                                try {
                                    table = keyTable;
                                    instance = Class.forName(decodeString((short) 846, (short) 1792, table[651]))
                                            .getDeclaredConstructor(Class.forName(decodeString((short) 853,
                                                    (short) 3522, table[651])))
                                            .newInstance(new Object[]{argument});
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                vm.argument = instance;
                                break;
                            }
                            case -16:
                                vm.argument = "catch exception when import access key ";
                                break;
                            case -15:
                                vm.argument = "KeyStoreTA";
                                break;
                            case -14:
                                pc = 31;
                                continue;
                            case -13: {
                                vm.execute(29);
                                // This is the only normal exit. The result is true exactly when
                                // execute(29) leaves a nonzero condition.
                                return vm.condition != 0;
                            }
                            case -12: {
                                // The four values must arrive as manager, key id, entry,
                                // protection. Any other order fails with ClassCastException.
                                vm.operand = 4;
                                vm.execute(3);
                                vm.execute(4);
                                KeyStoreManager manager = (KeyStoreManager) vm.result;
                                vm.execute(4);
                                String keyId = (String) vm.result;
                                vm.execute(4);
                                KeyStore.SecretKeyEntry keyEntry = (KeyStore.SecretKeyEntry) vm.result;
                                vm.execute(4);
                                // The boolean outcome reaches the program as 1 or 0.
                                vm.operand = manager.setSecretKeyEntry(keyId, keyEntry,
                                        (KeyProtection) vm.result) ? 1 : 0;
                                vm.execute(10);
                                break step;
                            }
                            case -11:
                                vm.argument = KeyStoreManager.getInstance();
                                break;
                            case -10: {
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(4);
                                Object target = vm.result;
                                Object value;
                                try {
                                    table = keyTable;
                                    value = Class.forName(decodeString((short) 822, (short) 3476, table[3505]))
                                            .getMethod(decodeString((short) 864, (short) 3858, table[1620]))
                                            .invoke(target);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                vm.argument = value;
                                break;
                            }
                            case -9: {
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(14);
                                int size = vm.condition;
                                Object instance;
                                try {
                                    // The count taken from the condition is passed to an int
                                    // constructor, so a negative value fails there.
                                    instance = Class.forName(decodeString((short) 822, (short) 3476, keyTable[3505]))
                                            .getDeclaredConstructor(int.class)
                                            .newInstance(new Object[]{size});
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                vm.argument = instance;
                                break;
                            }
                            case -8: {
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(4);
                                Object argument = vm.result;
                                Object instance;
                                try {
                                    // With seed 5, seed | 0x790 is 1936 | 5 = 1941.
                                    short nameKey = (short) (seed | 0x790);
                                    table = keyTable;
                                    instance = Class.forName(decodeString((short) 832, nameKey, table[651]))
                                            .getDeclaredConstructor(Class.forName(decodeString((short) 847,
                                                    (short) 2009, table[651])))
                                            .newInstance(new Object[]{argument});
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                vm.argument = instance;
                                break;
                            }
                            case -7: {
                                vm.operand = 2;
                                vm.execute(3);
                                vm.execute(4);
                                byte[] bytes = (byte[]) vm.result;
                                vm.execute(4);
                                Object argument = vm.result;
                                Object instance;
                                try {
                                    Object[] arguments = new Object[2];
                                    arguments[1] = argument;
                                    arguments[0] = bytes;
                                    table = keyTable;
                                    instance = Class.forName(decodeString((short) 838, (short) 120, table[651]))
                                            .getDeclaredConstructor(byte[].class,
                                                    Class.forName(decodeString((short) 853, (short) 3522, table[651])))
                                            .newInstance(arguments);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                vm.argument = instance;
                                break;
                            }
                            case -6:
                                vm.argument = "HmacSHA256";
                                break;
                            case -5:
                                pc = 19;
                                continue;
                            case -4:
                                pc = 6;
                                continue;
                            case -3: {
                                vm.execute(117);
                                if (vm.condition == 0) {
                                    pc = 5;
                                    continue;
                                }
                                break step;
                            }
                            case -2: {
                                // With seed 5, seed | 0x252 is 594 | 5 = 599.
                                short nameKey = (short) (seed | 0x252);
                                table = keyTable;
                                Field field = Class.forName(decodeString((short) 845, nameKey, table[3505]))
                                        .getField(decodeString((short) 862, (short) 3468, table[20]));
                                // getInt(null) needs a static int field; an instance field throws
                                // NullPointerException.
                                vm.operand = field.getInt(null);
                                vm.execute(10);
                                break step;
                            }
                            case -1:
                                pc = 33;
                                continue;
                            default:
                                break step;
                        }
                        // Only cases ending in plain break reach this. Each of them sets
                        // vm.argument first.
                        vm.execute(6);
                    }
                    pc = next;
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }

                // Only failures inside the guarded instruction range go to the handler at 20.
                table = keyTable;
                // The two ranges meet at 6, so together they cover next 1 to 19, meaning a failing
                // pc of 0 to 18. Failures of any other type, or from pc 19 onward, propagate
                // unchanged.
                if ((!Class.forName(decodeString((short) 850, (short) 1585, table[651])).isInstance(failure)
                        || next < 1 || next > 6)
                        && (!Class.forName(decodeString((short) 850, (short) 1585, table[651])).isInstance(failure)
                        || next < 6 || next > 19)) {
                    throw failure;
                }
                // The caught failure is handed to the program, and execution resumes at
                // instruction 20.
                vm.argument = failure;
                vm.execute(27);
                pc = 20;
            }
        } catch (Throwable undeclared) {
            // rethrow's result is thrown, so the method cannot fall through without returning.
            throw rethrow(undeclared);
        }
    }
}
