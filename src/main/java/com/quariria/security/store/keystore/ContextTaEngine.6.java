package com.quariria.security.store.keystore;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.quariria.security.TaInfo;
import com.quariria.security.store.TaEngine;
import com.quariria.security.callback.OperationCallback;
import com.quariria.security.error.SpecificCodeException;

public final class ContextTaEngine implements TaEngine {
    /**
     * Starts null and must be filled before verify or encrypt runs. verify reads up to index 3505
     * and encrypt up to index 651, so the array needs at least 3506 bytes.
     */
    public static byte[] keyTable = null;
    /**
     * Mixed into some decodeString arguments, shifted left or OR-ed with a constant, so changing
     * it changes which names those calls produce.
     */
    public static int seed;
    /**
     * Static, so one value is shared by every instance and every thread. verify writes it and both
     * methods load it back into the machine.
     */
    static int savedStateA;
    /**
     * Shared across instances like savedStateA. verify and encrypt both overwrite it, so a call to
     * one can change what the other later loads.
     */
    static int savedStateB;
    OperationCallback program;
    private TaInfo result;
    private Handler mainHandler = new CallbackMessageHandler(this, Looper.getMainLooper());

    @Override
    @RequiresApi(api = 23)
    public final boolean verify(String keyAlaisName, byte[] signature) throws SpecificCodeException {
        try {
            // The machine is built fresh per call, but savedStateA and savedStateB are static, so
            // that state outlives the call.
            StackMachine sm = new StackMachine(this, keyAlaisName, signature);
            byte[] table = keyTable;
            // The table byte is the third decode argument, so reordering keyTable changes this
            // text as well as the class and method names below.
            String opText = decodeString((short) 684, (short) 2048, table[12]);
            short textKey = (short) 868;
            short textSalt = (short) 1585;
            String opArgument = decodeString(textKey, textSalt, table[10]);
            short classKey;
            short classSalt;
            Object[] tokens;
            // Decode the op codes that drive the state machine.
            try {
                Object[] args = {opArgument};
                classKey = (short) 853;
                classSalt = (short) 3522;
                tokens = (Object[]) Class.forName(decodeString(classKey, classSalt, table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, table[0]),
                        Class.forName(decodeString(classKey, classSalt, table[651]))).invoke(opText, args);
            } catch (Throwable e) {
                // Method.invoke wraps whatever the target throws in InvocationTargetException.
                // Rethrowing the cause lets the outer catch see the original exception type.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Holds one op code per token. With no tokens, the first opCodes[pc] read throws
            // inside the dispatch try and goes through the exception filter.
            int[] opCodes = new int[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                Object token = tokens[i];
                short valueKey;
                short valueSalt;
                byte[] currentTable;
                int mask;
                Object boxed;
                try {
                    Object[] args = {token};
                    valueKey = (short) 852;
                    valueSalt = (short) 377;
                    currentTable = keyTable;
                    Class<?> valueClass = Class.forName(decodeString(valueKey, valueSalt, currentTable[651]));
                    mask = seed;
                    boxed = valueClass.getMethod(decodeString((short) 862, (short) 3537, (byte) (mask << 1)),
                            Class.forName(decodeString(classKey, classSalt, currentTable[651]))).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int intValue;
                try {
                    // The reflective result is unboxed through an Integer cast, so a null or
                    // non-Integer return throws here instead of storing a code.
                    intValue = (Integer) Class.forName(decodeString(valueKey, valueSalt, currentTable[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (mask | 0x18)), new Class[0])
                            .invoke(boxed, new Object[0]);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                opCodes[i] = intValue;
            }
            // Run the op codes; the machine's answer picks the next step.
            int pc = 0;
            while (true) {
                int next = pc + 1;
                // Each labelled break jumps to the code after that block and then falls through
                // the later blocks. callStatic runs the two-argument static call and stores its
                // int. storeFlag hands the operand to execute(10). throwResult throws the popped
                // value. loadStateB loads savedStateB. failed runs the exception filter. break
                // step only advances pc to next.
                step: {
                    Throwable e;
                    failed: {
                        loadStateB: {
                            throwResult: {
                                storeFlag: {
                                    callStatic: {
                                        try {
                                            // Only the negative answers listed below take a
                                            // special path. Any other value just moves on to the
                                            // next op code.
                                            switch (sm.execute(opCodes[pc])) {
                                                case -26:
                                                    pc = 49;
                                                    continue;
                                                case -25:
                                                    {
                                                        sm.execute(24);
                                                        int flag = sm.condition;
                                                        // The first test is redundant, so only a flag of
                                                        // exactly 1 jumps to 20 and every other value goes
                                                        // to 33.
                                                        if (flag != 0 && flag == 1) {
                                                            pc = 20;
                                                            continue;
                                                        }
                                                        pc = 33;
                                                        continue;
                                                    }
                                                case -24:
                                                    pc = 1;
                                                    continue;
                                                case -23:
                                                    pc = 48;
                                                    continue;
                                                case -22:
                                                    {
                                                        sm.execute(15);
                                                        if (sm.condition == 0) {
                                                            pc = 47;
                                                            continue;
                                                        }
                                                        break step;
                                                    }
                                                case -21:
                                                    {
                                                        // In each case, the count given before execute(3)
                                                        // equals the number of execute(4) or execute(14)
                                                        // reads that follow. Keep the two in step when
                                                        // editing a case.
                                                        sm.operand = 1;
                                                        sm.execute(3);
                                                        sm.execute(14);
                                                        // The flag read here is stashed statically and later
                                                        // reloaded by the -14 path through storeFlag.
                                                        savedStateA = sm.condition;
                                                        break step;
                                                    }
                                                case -20:
                                                    break loadStateB;
                                                case -19:
                                                    break throwResult;
                                                case -18:
                                                    pc = 50;
                                                    continue;
                                                case -17:
                                                    pc = 52;
                                                    continue;
                                                case -16:
                                                    {
                                                        sm.execute(23);
                                                        if (sm.condition == 0) {
                                                            pc = 31;
                                                            continue;
                                                        }
                                                        break step;
                                                    }
                                                case -15:
                                                    {
                                                        sm.operand = 1;
                                                        sm.execute(3);
                                                        sm.execute(14);
                                                        savedStateB = sm.condition;
                                                        break step;
                                                    }
                                                case -14:
                                                    // Falls through storeFlag, so the stored value
                                                    // reaches the machine through execute(10).
                                                    sm.operand = savedStateA;
                                                    break storeFlag;
                                                case -13:
                                                    pc = 38;
                                                    continue;
                                                case -12:
                                                    {
                                                        sm.execute(29);
                                                        // This is the only normal exit of verify. Any
                                                        // non-zero condition means true.
                                                        return sm.condition != 0;
                                                    }
                                                case -11:
                                                    break callStatic;
                                                case -10:
                                                    {
                                                        sm.operand = 1;
                                                        sm.execute(3);
                                                        sm.execute(4);
                                                        // sm.result must not be null here, or toString
                                                        // throws into the exception filter.
                                                        sm.argument = sm.result.toString();
                                                        // Cases that only set sm.argument leave the switch,
                                                        // so execute(6) after the switch runs for them.
                                                        break;
                                                    }
                                                case -9:
                                                    {
                                                        sm.operand = 2;
                                                        sm.execute(3);
                                                        sm.execute(4);
                                                        // Values come off in order: the first read is the
                                                        // receiver and the second is the argument.
                                                        Object receiver = sm.result;
                                                        sm.execute(4);
                                                        Object argument = sm.result;
                                                        Object value;
                                                        try {
                                                            Object[] args = {argument};
                                                            byte[] currentTable = keyTable;
                                                            value = Class.forName(decodeString((short) 846,
                                                                    (short) 1792, currentTable[651]))
                                                                    .getMethod(decodeString((short) 863,
                                                                    (short) 3905, currentTable[3505]),
                                                                    Class.forName(decodeString(classKey, classSalt,
                                                                    currentTable[651]))).invoke(receiver, args);
                                                        } catch (Throwable e1) {
                                                            // This unwrap runs inside the dispatch try, so the
                                                            // cause reaches the exception filter and can be
                                                            // caught by the step ranges there.
                                                            Throwable cause = e1.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw e1;
                                                        }
                                                        sm.argument = value;
                                                        break;
                                                    }
                                                case -8:
                                                    {
                                                        sm.operand = 1;
                                                        sm.execute(3);
                                                        sm.execute(4);
                                                        Object receiver = sm.result;
                                                        short ownerKey = (short) 850;
                                                        short ownerSalt = (short) 2030;
                                                        Object value;
                                                        try {
                                                            byte[] currentTable = keyTable;
                                                            value = Class.forName(decodeString(ownerKey, ownerSalt, currentTable[651]))
                                                                    .getMethod(decodeString((short) 859,
                                                                    (short) (seed | 0xdca),
                                                                    (byte) (currentTable[1027] - 1)), new Class[0])
                                                                    .invoke(receiver, new Object[0]);
                                                        } catch (Throwable e1) {
                                                            Throwable cause = e1.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw e1;
                                                        }
                                                        sm.argument = value;
                                                        break;
                                                    }
                                                case -7:
                                                    {
                                                        sm.operand = 1;
                                                        sm.execute(3);
                                                        sm.execute(4);
                                                        Object argument = sm.result;
                                                        Object value;
                                                        try {
                                                            Object[] args = {argument};
                                                            byte[] currentTable = keyTable;
                                                            value = Class.forName(decodeString((short) 846,
                                                                    (short) 1792, currentTable[651]))
                                                                    .getDeclaredConstructor(Class.forName(decodeString(classKey,
                                                                    classSalt, currentTable[651]))).newInstance(args);
                                                        } catch (Throwable e1) {
                                                            Throwable cause = e1.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw e1;
                                                        }
                                                        sm.argument = value;
                                                        break;
                                                    }
                                                case -6:
                                                    sm.argument = "catch exception when import key ";
                                                    break;
                                                case -5:
                                                    sm.argument = "KeyStoreTA";
                                                    break;
                                                case -4:
                                                    pc = 22;
                                                    continue;
                                                case -3:
                                                    {
                                                        sm.operand = 3;
                                                        sm.execute(3);
                                                        sm.execute(4);
                                                        // Three values are read in order: the manager, the
                                                        // alias, then the key bytes. The casts fail if the
                                                        // machine's values are in a different order.
                                                        KeyStoreManager manager = (KeyStoreManager) sm.result;
                                                        sm.execute(4);
                                                        String alias = (String) sm.result;
                                                        sm.execute(4);
                                                        // The import outcome becomes 1 or 0 before
                                                        // execute(10), so later steps test an int rather
                                                        // than a boolean.
                                                        sm.operand = manager.importKey(alias, (byte[]) sm.result) ? 1
                                                                : 0;
                                                        sm.execute(10);
                                                        break step;
                                                    }
                                                case -2:
                                                    sm.argument = KeyStoreManager.getInstance();
                                                    break;
                                                case -1:
                                                    pc = 17;
                                                    continue;
                                                default:
                                                    break step;
                                            }
                                            sm.execute(6);
                                            break step;
                                        } catch (Throwable e1) {
                                            // Every throw inside the dispatch, including from the
                                            // labelled blocks below, is routed to the filter
                                            // through e.
                                            e = e1;
                                            break failed;
                                        }
                                    }
                                    Object first;
                                    Object second;
                                    try {
                                        sm.operand = 2;
                                        sm.execute(3);
                                        sm.execute(4);
                                        first = sm.result;
                                        sm.execute(4);
                                        second = sm.result;
                                    } catch (Throwable e1) {
                                        e = e1;
                                        break failed;
                                    }
                                    int intValue;
                                    try {
                                        // Slots are filled back to front, but args[0] is still the
                                        // first value read and args[1] the second.
                                        Object[] args = new Object[2];
                                        args[1] = second;
                                        args[0] = first;
                                        byte[] currentTable = keyTable;
                                        Class<?> owner = Class.forName(decodeString(classKey, (short) 1011, currentTable[3505]));
                                        String methodName = decodeString(textKey, (short) 3537, (byte) 57);
                                        Class[] parameterTypes = new Class[2];
                                        parameterTypes[0] = Class.forName(decodeString(classKey, classSalt, currentTable[651]));
                                        parameterTypes[1] = Class.forName(decodeString(classKey, classSalt, currentTable[651]));
                                        // The static call must return a non-null Integer, or
                                        // unboxing throws into the filter.
                                        intValue = (Integer) owner.getMethod(methodName, parameterTypes).invoke(null, args);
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
                                        sm.operand = intValue;
                                    } catch (Throwable e1) {
                                        e = e1;
                                        break failed;
                                    }
                                }
                                try {
                                    sm.execute(10);
                                    break step;
                                } catch (Throwable e1) {
                                    e = e1;
                                    break failed;
                                }
                            }
                            try {
                                sm.execute(17);
                                // The popped value must be a Throwable. Otherwise the cast throws
                                // a ClassCastException, which then goes through the filter in its
                                // place.
                                throw (Throwable) sm.result;
                            } catch (Throwable e1) {
                                e = e1;
                                break failed;
                            }
                        }
                        try {
                            sm.operand = savedStateB;
                        } catch (Throwable e1) {
                            e = e1;
                            break failed;
                        }
                        try {
                            sm.execute(10);
                            break step;
                        } catch (Throwable e1) {
                            e = e1;
                        }
                    }
                    // Exceptions of the decoded class raised in steps 0 to 5 resume at step 6. Any
                    // other exception is handled only for steps 33 to 37, which resume at 32.
                    if (Class.forName(decodeString((short) 850, textSalt, keyTable[651])).isInstance(e) && next >= 1
                            && next <= 6) {
                        next = 6;
                    } else {
                        if (next < 34 || next > 38) {
                            // Everything outside those ranges leaves verify through the outer
                            // catch.
                            throw e;
                        }
                        next = 32;
                    }
                    // The caught exception is handed to the machine before the jump, so the
                    // handler step can read it.
                    sm.argument = e;
                    sm.execute(27);
                }
                pc = next;
            }
        } catch (Throwable thrown) {
            // Checked and unchecked failures alike leave through whatever sneakyThrow returns or
            // throws, so verify declares only SpecificCodeException.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final byte[] encrypt(String keyAlaisName, byte[] sharedSecret, byte[] data) {
        try {
            // The constructor receives the same three inputs the -2 case later reads back, along
            // with this engine.
            StackMachine sm = new StackMachine(this, keyAlaisName, sharedSecret, data);
            byte[] table = keyTable;
            // Only the text key and salt differ from verify, so the two methods decode different
            // op-code lists from the same table entries.
            String opText = decodeString((short) 709, (short) 1814, table[12]);
            String opArgument = decodeString((short) 868, (short) 1585, table[10]);
            short classKey;
            short classSalt;
            Object[] tokens;
            // Decode the op codes that drive the state machine.
            try {
                Object[] args = {opArgument};
                classKey = (short) 853;
                classSalt = (short) 3522;
                tokens = (Object[]) Class.forName(decodeString(classKey, classSalt, table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, table[0]),
                        Class.forName(decodeString(classKey, classSalt, table[651]))).invoke(opText, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int[] opCodes = new int[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                Object token = tokens[i];
                short valueKey;
                short valueSalt;
                byte[] currentTable;
                int mask;
                Object boxed;
                try {
                    Object[] args = {token};
                    valueKey = (short) 852;
                    valueSalt = (short) 377;
                    currentTable = keyTable;
                    Class<?> valueClass = Class.forName(decodeString(valueKey, valueSalt, currentTable[651]));
                    mask = seed;
                    boxed = valueClass.getMethod(decodeString((short) 862, (short) 3537, (byte) (mask << 1)),
                            Class.forName(decodeString(classKey, classSalt, currentTable[651]))).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int intValue;
                try {
                    intValue = (Integer) Class.forName(decodeString(valueKey, valueSalt, currentTable[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (mask | 0x18)), new Class[0])
                            .invoke(boxed, new Object[0]);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                opCodes[i] = intValue;
            }
            // Run the op codes; the machine's answer picks the next step.
            int pc = 0;
            while (true) {
                int next = pc + 1;
                Throwable e;
                try {
                    switch (sm.execute(opCodes[pc])) {
                        case -19:
                            pc = 46;
                            continue;
                        case -18:
                            {
                                sm.execute(24);
                                int flag = sm.condition;
                                pc = 37;
                                // Only a flag of 30 goes back to step 1. Every other value goes to
                                // 37.
                                if (flag == 30) {
                                    pc = 1;
                                }
                                continue;
                            }
                        case -17:
                            pc = 41;
                            continue;
                        case -16:
                            {
                                sm.execute(24);
                                int flag = sm.condition;
                                next = 9;
                                // Only a flag of exactly 1 selects 22. Every other value, zero
                                // included, selects 9.
                                if (flag != 0 && flag == 1) {
                                    next = 22;
                                }
                                pc = next;
                                continue;
                            }
                        case -15:
                            pc = 47;
                            continue;
                        case -14:
                            pc = 49;
                            continue;
                        case -13:
                            {
                                sm.execute(23);
                                // A zero condition jumps to 36. Anything else moves on to the next
                                // op code.
                                pc = sm.condition == 0 ? 36 : next;
                                continue;
                            }
                        case -12:
                            {
                                sm.operand = 1;
                                sm.execute(3);
                                sm.execute(4);
                                // The cast requires the value read to be a ContextTaEngine. Its
                                // int result is handed to execute(10).
                                sm.operand = ((ContextTaEngine) sm.result).superHashCode();
                                sm.execute(10);
                                pc = next;
                                continue;
                            }
                        case -11:
                            {
                                sm.execute(17);
                                // The popped value must be a Throwable. A different type fails the
                                // cast and is then filtered like any other error.
                                throw (Throwable) sm.result;
                            }
                        case -10:
                            pc = 42;
                            continue;
                        case -9:
                            pc = 44;
                            continue;
                        case -8:
                            {
                                sm.execute(23);
                                if (sm.condition == 0) {
                                    pc = 20;
                                    continue;
                                }
                                pc = next;
                                continue;
                            }
                        case -7:
                            {
                                try {
                                    sm.operand = 1;
                                } catch (Throwable e1) {
                                    e = e1;
                                    break;
                                }
                                sm.execute(3);
                                sm.execute(14);
                                // Overwrites the static savedStateB that verify also uses.
                                savedStateB = sm.condition;
                                pc = next;
                                continue;
                            }
                        case -6:
                            {
                                // Loads savedStateA, which only verify sets, so its value depends
                                // on the last verify run on any instance.
                                sm.operand = savedStateA;
                                sm.execute(10);
                                pc = next;
                                continue;
                            }
                        case -5:
                            {
                                sm.execute(17);
                                // This is the only normal exit of encrypt. The popped value must
                                // be a byte[] or the cast throws.
                                return (byte[]) sm.result;
                            }
                        case -4:
                            pc = 27;
                            continue;
                        case -3:
                            pc = 11;
                            continue;
                        case -2:
                            {
                                // Five reads follow: engine, alias, secret and payload through
                                // execute(4), then the flag through execute(14).
                                sm.operand = 5;
                                sm.execute(3);
                                sm.execute(4);
                                ContextTaEngine engine = (ContextTaEngine) sm.result;
                                sm.execute(4);
                                String alias = (String) sm.result;
                                sm.execute(4);
                                byte[] secret = (byte[]) sm.result;
                                sm.execute(4);
                                byte[] payload = (byte[]) sm.result;
                                sm.execute(14);
                                // The flag read by execute(14) becomes the fourth argument, and
                                // the returned bytes are handed back through execute(6).
                                sm.argument = engine.encryptInternal(alias, secret, payload, sm.condition);
                                sm.execute(6);
                                pc = next;
                                continue;
                            }
                        case -1:
                            pc = 6;
                            continue;
                        default:
                            pc = next;
                            continue;
                    }
                } catch (Throwable e1) {
                    e = e1;
                }
                // Only failures in steps 22 to 26 are handled. All others leave encrypt through
                // the outer catch.
                if (next < 23 || next > 27) {
                    throw e;
                }
                sm.argument = e;
                sm.execute(27);
                // Every handled failure resumes at step 21, whichever step in the range raised it.
                pc = 21;
            }
        } catch (Throwable thrown) {
            // As in verify, every failure leaves through sneakyThrow, so encrypt declares no
            // exceptions.
            throw sneakyThrow(thrown);
        }
    }
}
