package com.quariria.security.store.keystore;

import android.os.Handler;
import android.os.Looper;
import com.quariria.security.store.TaEngine;
import com.quariria.security.callback.OperationCallback;
import java.lang.reflect.Array;

public final class ContextTaEngine implements TaEngine {
    public static byte[] decodeTable = null;
    public static int decodeSeed;
    static int operand1;
    static int operand2;
    private static byte[] tuid;
    public static final int CONSTANT_OPERAND;
    OperationCallback callback;
    private Handler handler = new CallbackMessageHandler(this, Looper.getMainLooper());

    private byte[] runScript(String packageName, byte[] pid, byte[] data1, int keyUsage) {
        try {
            StackMachine vm = new StackMachine(this, packageName, pid, data1, keyUsage);
            byte[] table = decodeTable;
            short programKey = (short) table[10];
            String program = decodeString(programKey, (short) (programKey | 0x99a), (byte) table[12]);
            short nameKey = (short) 868;
            short sharedSalt = (short) 1585;
            String separator = decodeString(nameKey, sharedSalt, (byte) table[10]);
            short typeKey;
            short typeSalt;
            Object[] tokens;
            // Split the encoded program into its opcode tokens
            try {
                Object[] args = {separator};
                typeKey = (short) 853;
                typeSalt = (short) 3522;
                tokens = (Object[]) Class.forName(decodeString(typeKey, typeSalt, (byte) table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, (byte) table[0]),
                        Class.forName(decodeString(typeKey, typeSalt, (byte) table[651]))).invoke(program, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int[] opcodes = new int[tokens.length];
            for (int index = 0; index < tokens.length; index++) {
                Object token = tokens[index];
                short valueKey;
                short valueSalt;
                byte[] lookup;
                int seed;
                Object boxed;
                try {
                    Object[] args = {token};
                    valueKey = (short) 852;
                    valueSalt = (short) 377;
                    lookup = decodeTable;
                    Class<?> valueClass = Class.forName(decodeString(valueKey, valueSalt, (byte) lookup[651]));
                    seed = decodeSeed;
                    boxed = valueClass.getMethod(decodeString((short) 862, (short) 3537, (byte) (seed << 1)),
                            Class.forName(decodeString(typeKey, typeSalt, (byte) lookup[651]))).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int intValue;
                try {
                    intValue = (Integer) Class.forName(decodeString(valueKey, valueSalt, (byte) lookup[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (seed | 0x18)), null).invoke(boxed, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                opcodes[index] = intValue;
            }
            // Interpret the opcodes until the program returns or throws
            int pc = 0;
            while (true) {
                int nextPc = pc + 1;
                Throwable e;
                caught: {
                    failed: {
                        advance: {
                            pushSecondOperand: {
                                pushOperand: {
                                    compareOperands: {
                                        try {
                                            int status = vm.execute(opcodes[pc]);
                                            switch (status) {
                                                case -61:
                                                    pc = 248;
                                                    continue;
                                                case -60:
                                                    {
                                                        vm.execute(24);
                                                        if (vm.condition != 11) {
                                                            pc = 209;
                                                            continue;
                                                        }
                                                        pc = 243;
                                                        continue;
                                                    }
                                                case -59:
                                                    pc = 249;
                                                    continue;
                                                case -58:
                                                    pc = 251;
                                                    continue;
                                                case -57:
                                                    {
                                                        vm.execute(15);
                                                        if (vm.condition == 0) {
                                                            pc = 242;
                                                            continue;
                                                        }
                                                        break advance;
                                                    }
                                                case -56:
                                                    pc = 1;
                                                    continue;
                                                case -55:
                                                    pc = 232;
                                                    continue;
                                                case -54:
                                                    {
                                                        vm.execute(15);
                                                        if (vm.condition == 0) {
                                                            pc = 231;
                                                            continue;
                                                        }
                                                        break advance;
                                                    }
                                                case -53:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        operand1 = vm.condition;
                                                        break advance;
                                                    }
                                                case -52:
                                                    break pushSecondOperand;
                                                case -51:
                                                    pc = 19;
                                                    continue;
                                                case -50:
                                                    pc = 220;
                                                    continue;
                                                case -49:
                                                    {
                                                        vm.execute(23);
                                                        if (vm.condition == 0) {
                                                            pc = 219;
                                                            continue;
                                                        }
                                                        break advance;
                                                    }
                                                case -48:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        operand2 = vm.condition;
                                                        break advance;
                                                    }
                                                case -47:
                                                    vm.operand = operand1;
                                                    break pushOperand;
                                                case -46:
                                                    pc = 73;
                                                    continue;
                                                case -45:
                                                    pc = 141;
                                                    continue;
                                                case -44:
                                                    pc = 221;
                                                    continue;
                                                case -43:
                                                    break compareOperands;
                                                case -42:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        vm.argument = vm.result.toString();
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -41:
                                                    {
                                                        vm.operand = 2;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Object target = vm.result;
                                                        vm.execute(4);
                                                        Object parameter = vm.result;
                                                        Object value;
                                                        try {
                                                            Object[] args = {parameter};
                                                            byte[] lookup = decodeTable;
                                                            value = Class.forName(decodeString((short) 846, (short) 1792,
                                                                    (byte) lookup[651]))
                                                                    .getMethod(decodeString((short) 863, (short) 3905,
                                                                    (byte) lookup[3505]),
                                                                    Class.forName(decodeString(typeKey, typeSalt, (byte) lookup[651])))
                                                                    .invoke(target, args);
                                                        } catch (Throwable e1) {
                                                            Throwable cause = e1.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw e1;
                                                        }
                                                        vm.argument = value;
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -40:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Object target = vm.result;
                                                        short ownerKey = (short) 850;
                                                        short ownerSalt = (short) 2030;
                                                        Object value;
                                                        try {
                                                            byte[] lookup = decodeTable;
                                                            value = Class.forName(decodeString(ownerKey, ownerSalt, (byte) lookup[651]))
                                                                    .getMethod(decodeString((short) 859,
                                                                    (short) (decodeSeed | 0xdca), (byte) (lookup[1027] - 1)),
                                                                    null).invoke(target, null);
                                                        } catch (Throwable e1) {
                                                            Throwable cause = e1.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw e1;
                                                        }
                                                        vm.argument = value;
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -39:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Object parameter = vm.result;
                                                        Object value;
                                                        try {
                                                            Object[] args = {parameter};
                                                            byte[] lookup = decodeTable;
                                                            value = Class.forName(decodeString((short) 846, (short) 1792,
                                                                    (byte) lookup[651]))
                                                                    .getDeclaredConstructor(Class.forName(decodeString(typeKey,
                                                                    typeSalt, (byte) lookup[651]))).newInstance(args);
                                                        } catch (Throwable e1) {
                                                            Throwable cause = e1.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw e1;
                                                        }
                                                        vm.argument = value;
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -38:
                                                    {
                                                        vm.argument = "catch exception when encrypt/decrypt ";
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -37:
                                                    {
                                                        vm.argument = "KeyStoreTA";
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -36:
                                                    {
                                                        vm.execute(17);
                                                        return (byte[]) vm.result;
                                                    }
                                                case -35:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        vm.argument = (byte[]) vm.result;
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -34:
                                                    {
                                                        vm.argument = byte[].class;
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -33:
                                                    {
                                                        vm.operand = CONSTANT_OPERAND;
                                                        vm.execute(10);
                                                        break advance;
                                                    }
                                                case -32:
                                                    pc = 139;
                                                    continue;
                                                case -31:
                                                    pc = 136;
                                                    continue;
                                                case -30:
                                                    {
                                                        vm.execute(59);
                                                        if (vm.condition == 0) {
                                                            pc = 135;
                                                            continue;
                                                        }
                                                        break advance;
                                                    }
                                                case -29:
                                                    pc = 206;
                                                    continue;
                                                case -28:
                                                    {
                                                        vm.argument = Class.forName(decodeString((short) 852, (short) 1625,
                                                                (byte) decodeTable[651]));
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -27:
                                                    {
                                                        byte[] lookup = decodeTable;
                                                        vm.argument = Class.forName(decodeString((short) 852, (short) 377,
                                                                (byte) lookup[651]))
                                                                .getField(decodeString((short) 865, (short) 1008,
                                                                (byte) -lookup[984])).get(null);
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -26:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        int value = vm.condition;
                                                        Object boxed;
                                                        try {
                                                            Object[] args = {value};
                                                            boxed = Class.forName(decodeString((short) 852, (short) 377,
                                                                    (byte) decodeTable[651]))
                                                                    .getMethod(decodeString((short) 862, (short) 3537,
                                                                    (byte) (decodeSeed << 1)), int.class)
                                                                    .invoke(null, args);
                                                        } catch (Throwable e1) {
                                                            Throwable cause = e1.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw e1;
                                                        }
                                                        vm.argument = boxed;
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -25:
                                                    pc = 71;
                                                    continue;
                                                case -24:
                                                    pc = 69;
                                                    continue;
                                                case -23:
                                                    {
                                                        vm.execute(59);
                                                        if (vm.condition == 0) {
                                                            pc = 68;
                                                            continue;
                                                        }
                                                        break advance;
                                                    }
                                                case -22:
                                                    pc = 233;
                                                    continue;
                                                case -21:
                                                    {
                                                        vm.operand = 3;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Object target = vm.result;
                                                        vm.execute(4);
                                                        Object first = vm.result;
                                                        vm.execute(4);
                                                        Object second = vm.result;
                                                        Object value;
                                                        try {
                                                            Object[] args = new Object[2];
                                                            args[1] = second;
                                                            args[0] = first;
                                                            byte[] lookup = decodeTable;
                                                            value = Class.forName(decodeString((short) 845, (short) 985,
                                                                    (byte) lookup[651]))
                                                                    .getMethod(decodeString((short) 863, (short) 150,
                                                                    (byte) (0x18 | decodeSeed)),
                                                                    Class.forName(decodeString(typeKey, (short) 3880,
                                                                    (byte) lookup[651])),
                                                                    Class.forName(decodeString((short) 850, (short) 3840,
                                                                    (byte) lookup[400]))).invoke(target, args);
                                                        } catch (Throwable e1) {
                                                            Throwable cause = e1.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw e1;
                                                        }
                                                        vm.argument = value;
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -20:
                                                    {
                                                        vm.operand = 3;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Class type = (Class) vm.result;
                                                        vm.execute(4);
                                                        String methodName = (String) vm.result;
                                                        vm.execute(4);
                                                        vm.argument = type.getMethod(methodName, (Class[]) vm.result);
                                                        break;
                                                    }
                                                case -19:
                                                    vm.argument = Class.forName(decodeString(typeKey, typeSalt, (byte) decodeTable[651]));
                                                    break;
                                                case -18:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        vm.argument = new Class[vm.condition];
                                                        break;
                                                    }
                                                case -17:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        vm.argument = Class.forName((String) vm.result);
                                                        break;
                                                    }
                                                case -16:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        vm.argument = vm.result;
                                                        break;
                                                    }
                                                case -15:
                                                    {
                                                        vm.operand = 4;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        short first = (short) vm.condition;
                                                        vm.execute(14);
                                                        int second = vm.condition;
                                                        vm.execute(14);
                                                        int third = vm.condition;
                                                        vm.execute(4);
                                                        decodeArguments(first, second, third, (Object[]) vm.result);
                                                        break advance;
                                                    }
                                                case -14:
                                                    vm.argument = tuid;
                                                    break;
                                                case -13:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        int length = vm.condition;
                                                        vm.argument = Array.newInstance(Class.forName(decodeString(typeKey,
                                                                (short) 3880, (byte) decodeTable[651])), length);
                                                        break;
                                                    }
                                                case -12:
                                                    {
                                                        vm.execute(17);
                                                        throw (Throwable) vm.result;
                                                    }
                                                case -11:
                                                    pc = 17;
                                                    continue;
                                                case -10:
                                                    pc = 15;
                                                    continue;
                                                case -9:
                                                    {
                                                        vm.execute(59);
                                                        if (vm.condition == 0) {
                                                            pc = 14;
                                                            continue;
                                                        }
                                                        break advance;
                                                    }
                                                case -8:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Object target = vm.result;
                                                        short ownerKey = (short) 850;
                                                        short ownerSalt = (short) 2030;
                                                        Object value;
                                                        try {
                                                            byte[] lookup = decodeTable;
                                                            value = Class.forName(decodeString(ownerKey, ownerSalt, (byte) lookup[651]))
                                                                    .getMethod(decodeString((short) 861, (short) 393,
                                                                    (byte) (lookup[1027] - 1)), null).invoke(target, null);
                                                        } catch (Throwable e1) {
                                                            Throwable cause = e1.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw e1;
                                                        }
                                                        vm.argument = value;
                                                        break;
                                                    }
                                                case -7:
                                                    pc = 212;
                                                    continue;
                                                case -6:
                                                    vm.argument = "AES/ECB/NoPadding";
                                                    break;
                                                case -5:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        vm.argument = vm.result;
                                                        break;
                                                    }
                                                case -4:
                                                    {
                                                        vm.operand = 3;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Object target = vm.result;
                                                        vm.execute(4);
                                                        Object parameter = vm.result;
                                                        vm.execute(4);
                                                        char[] chars = (char[]) vm.result;
                                                        Object value;
                                                        try {
                                                            Object[] args = new Object[2];
                                                            args[1] = chars;
                                                            args[0] = parameter;
                                                            byte[] lookup = decodeTable;
                                                            value = Class.forName(decodeString((short) 847, (short) 1564,
                                                                    (byte) lookup[651]))
                                                                    .getMethod(decodeString((short) 863, (short) 1026,
                                                                    (byte) (lookup[1027] - 1)),
                                                                    Class.forName(decodeString(typeKey, typeSalt, (byte) lookup[651])),
                                                                    char[].class).invoke(target, args);
                                                        } catch (Throwable e1) {
                                                            Throwable cause = e1.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw e1;
                                                        }
                                                        vm.argument = value;
                                                        break;
                                                    }
                                                case -3:
                                                    {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        vm.argument = ((KeyStoreManager) vm.result).getKeyStore();
                                                        break;
                                                    }
                                                case -2:
                                                    vm.argument = KeyStoreManager.getInstance();
                                                    break;
                                                case -1:
                                                    pc = 203;
                                                    continue;
                                                default:
                                                    break advance;
                                            }
                                            vm.execute(6);
                                            break advance;
                                        } catch (Throwable e1) {
                                            e = e1;
                                            break failed;
                                        }
                                    }
                                    Object left;
                                    Object right;
                                    try {
                                        vm.operand = 2;
                                        vm.execute(3);
                                        vm.execute(4);
                                        left = vm.result;
                                        vm.execute(4);
                                        right = vm.result;
                                    } catch (Throwable e1) {
                                        e = e1;
                                        break caught;
                                    }
                                    int intValue;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = right;
                                        args[0] = left;
                                        byte[] lookup = decodeTable;
                                        Class<?> ownerClass = Class.forName(decodeString(typeKey, (short) 1011, (byte) lookup[3505]));
                                        String methodName = decodeString(nameKey, (short) 3537, (byte) 57);
                                        Class[] parameterTypes = new Class[2];
                                        parameterTypes[0] = Class.forName(decodeString(typeKey, typeSalt, (byte) lookup[651]));
                                        parameterTypes[1] = Class.forName(decodeString(typeKey, typeSalt, (byte) lookup[651]));
                                        intValue = (Integer) ownerClass.getMethod(methodName, parameterTypes).invoke(null, args);
                                    } catch (Throwable e1) {
                                        try {
                                            Throwable cause = e1.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw e1;
                                        } catch (Throwable e2) {
                                            e = e2;
                                            break failed;
                                        }
                                    }
                                    try {
                                        vm.operand = intValue;
                                    } catch (Throwable e1) {
                                        e = e1;
                                        break failed;
                                    }
                                }
                                try {
                                    vm.execute(10);
                                    break advance;
                                } catch (Throwable e1) {
                                    e = e1;
                                    break failed;
                                }
                            }
                            try {
                                vm.operand = operand2;
                            } catch (Throwable e1) {
                                e = e1;
                                break caught;
                            }
                            try {
                                vm.execute(10);
                            } catch (Throwable e1) {
                                e = e1;
                                break failed;
                            }
                        }
                        try {
                            pc = nextPc;
                            continue;
                        } catch (Throwable e1) {
                            e = e1;
                        }
                    }
                }
                // Route the failure to the handler address covering the failing position, or rethrow it
                short exceptionKey = (short) 850;
                byte[] lookup = decodeTable;
                boolean matches = Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e);
                pc = 192;
                if ((!matches || nextPc < 1 || nextPc > 9)
                        && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 9 || nextPc > 15)
                        && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 15 || nextPc > 17)
                        && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 17 || nextPc > 19)) {
                    if (nextPc >= 19 && nextPc <= 60) {
                        pc = 9;
                    } else if ((!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 19 || nextPc > 63)
                            && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 63 || nextPc > 69)
                            && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 69 || nextPc > 71)
                            && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 71 || nextPc > 73)) {
                        if (nextPc >= 73 && nextPc <= 127) {
                            pc = 63;
                        } else if ((!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 73
                                || nextPc > 130) && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e)
                                || nextPc < 130 || nextPc > 136) && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651]))
                                .isInstance(e) || nextPc < 136 || nextPc > 139) && (!Class.forName(decodeString(exceptionKey, sharedSalt,
                                (byte) lookup[651])).isInstance(e) || nextPc < 139 || nextPc > 141)) {
                            if (nextPc >= 141 && nextPc <= 192) {
                                pc = 130;
                            } else if (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 141
                                    || nextPc > 192) {
                                throw e;
                            }
                        }
                    }
                }
                vm.argument = e;
                vm.execute(27);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
