package com.quariria.security.store.keystore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quariria.security.TaInfo;
import com.quariria.security.callback.OperationCallback;
import com.quariria.security.store.TaEngine;

import java.lang.ref.WeakReference;

public final class ContextTaEngine implements TaEngine {
    public static byte[] keyTable = null;
    public static int seed;
    static int savedStateA;
    static int savedStateB;
    OperationCallback callback;
    private TaInfo result;
    /**
     * The handler is bound to the main looper at construction, so messages it handles run on the
     * main thread whichever thread posts them.
     */
    private Handler mainHandler = new CallbackMessageHandler(this, Looper.getMainLooper());
    private WeakReference<Context> contextRef;

    // Decodes an opcode program and interprets it on a StackMachine; the program yields the result.
    @Override
    public final TaInfo getTaInfo() {
        try {
            StackMachine machine = new StackMachine(this);
            // keyTable must be filled before this call and hold at least 1028 bytes, since indices
            // up to 1027 are read. If it is still null, the failure leaves through the outer
            // catch.
            byte[] table = keyTable;
            String programText = decodeString((short) 651, (short) 2241, (byte) table[12]);
            String textArgument = decodeString((short) 868, (short) 1585, (byte) table[10]);
            short classCodeA;
            short classCodeB;
            Object[] tokens;
            try {
                Object[] args = {textArgument};
                classCodeA = (short) 853;
                classCodeB = (short) 3522;
                tokens = (Object[]) Class.forName(decodeString(classCodeA, classCodeB, (byte) table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, (byte) table[0]),
                        Class.forName(decodeString(classCodeA, classCodeB, (byte) table[651]))).invoke(programText, args);
            } catch (Throwable e) {
                // The cause is unwrapped so the program sees the exception the invoked method
                // threw, not the reflective wrapper. When there is no cause, such as a lookup
                // failure, the original throwable goes on unchanged.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Every token must yield an int before the interpreter starts. A failure here is
            // outside the program's handler range and ends the call.
            int[] opcodes = new int[tokens.length];
            for (int index = 0; index < tokens.length; index++) {
                Object token = tokens[index];
                short parserCodeA;
                short parserCodeB;
                byte[] loopTable;
                int seedValue;
                Object parsed;
                try {
                    Object[] args = {token};
                    parserCodeA = (short) 852;
                    parserCodeB = (short) 377;
                    loopTable = keyTable;
                    Class<?> parserClass = Class.forName(decodeString(parserCodeA, parserCodeB, (byte) loopTable[651]));
                    seedValue = seed;
                    // Shifting seed and casting to byte keeps only the low 8 bits. For example,
                    // seed 200 gives 400 (0x190), which becomes byte 0x90, or -112.
                    parsed = parserClass.getMethod(decodeString((short) 862, (short) 3537, (byte) (seedValue << 1)),
                            Class.forName(decodeString(classCodeA, classCodeB, (byte) loopTable[651]))).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int intValue;
                try {
                    intValue = (Integer) Class.forName(decodeString(parserCodeA, parserCodeB, (byte) loopTable[651]))
                            .getMethod(decodeString((short) 861, (short) 3543, (byte) (seedValue | 0x18)), null).invoke(parsed, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                opcodes[index] = intValue;
            }
            int pc = 0;
            while (true) {
                // nextPc is taken before the instruction runs, so the range check below can tell
                // which instruction failed. Jumps set pc and continue, so they never reach this
                // increment.
                int nextPc = pc + 1;
                Throwable failure;
                failedOuter: {
                    failed: {
                        advance: {
                            restoreSavedB: {
                                jumpTo20: {
                                    finishArgument: {
                                        Object target;
                                        short targetClassCodeA;
                                        short targetClassCodeB;
                                        reflectOnResult: {
                                            int condition;
                                            try {
                                                // A negative return is a control code this loop acts
                                                // on. Any other value falls to the default case and
                                                // simply moves to the next instruction.
                                                switch (machine.execute(opcodes[pc])) {
                                                    case -31:
                                                        pc = 61;
                                                        continue;
                                                    case -30:
                                                        {
                                                            machine.execute(24);
                                                            condition = machine.condition;
                                                            break;
                                                        }
                                                    case -29:
                                                        pc = 56;
                                                        continue;
                                                    case -28:
                                                        {
                                                            machine.execute(24);
                                                            if (machine.condition != 52) {
                                                                pc = 41;
                                                                continue;
                                                            }
                                                            pc = 27;
                                                            continue;
                                                        }
                                                    case -27:
                                                        pc = 1;
                                                        continue;
                                                    case -26:
                                                        pc = 55;
                                                        continue;
                                                    case -25:
                                                        {
                                                            machine.execute(15);
                                                            if (machine.condition == 0) {
                                                                pc = 54;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -24:
                                                        {
                                                            // operand is set before execute(3) so that opcode
                                                            // reads 1. The same set-then-execute order appears
                                                            // in each case that loads a value.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(14);
                                                            // savedStateA and savedStateB are static, so every
                                                            // instance and thread shares them. A value stored
                                                            // here can be replaced by another running program
                                                            // before case -17 or case -23 reads it back.
                                                            savedStateA = machine.condition;
                                                            break advance;
                                                        }
                                                    case -23:
                                                        break restoreSavedB;
                                                    case -22:
                                                        {
                                                            machine.execute(17);
                                                            // This throw is caught just below like any other
                                                            // failure. So a throwable the program raises on
                                                            // purpose also goes through the handler range check.
                                                            throw (Throwable) machine.result;
                                                        }
                                                    case -21:
                                                        pc = 57;
                                                        continue;
                                                    case -20:
                                                        pc = 59;
                                                        continue;
                                                    case -19:
                                                        {
                                                            machine.execute(23);
                                                            if (machine.condition == 0) {
                                                                pc = 39;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -18:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(14);
                                                            savedStateB = machine.condition;
                                                            break advance;
                                                        }
                                                    case -17:
                                                        {
                                                            machine.operand = savedStateA;
                                                            machine.execute(10);
                                                            break advance;
                                                        }
                                                    case -16:
                                                        {
                                                            machine.execute(17);
                                                            // This is the only normal exit. The program decides
                                                            // when the result is complete, and the cast fails if
                                                            // it left anything other than a TaInfo.
                                                            return (TaInfo) machine.result;
                                                        }
                                                    case -15:
                                                        pc = 45;
                                                        continue;
                                                    case -14:
                                                        pc = 29;
                                                        continue;
                                                    case -13:
                                                        {
                                                            machine.operand = 2;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            ContextTaEngine engine = (ContextTaEngine) machine.result;
                                                            machine.execute(4);
                                                            // The first popped value must be a ContextTaEngine
                                                            // and the second a TaInfo. The value stored here is
                                                            // what case -2 later reads from the result field.
                                                            engine.result = (TaInfo) machine.result;
                                                            break advance;
                                                        }
                                                    case -12:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            // machine.result must be a Context here. A
                                                            // ClassCastException is caught below and routed like
                                                            // any other failure.
                                                            machine.argument = TaInfo.getInstance((Context) machine.result);
                                                            break finishArgument;
                                                        }
                                                    case -11:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            machine.argument = machine.result;
                                                            break finishArgument;
                                                        }
                                                    case -10:
                                                        pc = 62;
                                                        continue;
                                                    case -9:
                                                        pc = 64;
                                                        continue;
                                                    case -8:
                                                        {
                                                            machine.execute(36);
                                                            if (machine.condition == 0) {
                                                                pc = 12;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -7:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            target = machine.result;
                                                            targetClassCodeA = (short) 846;
                                                            targetClassCodeB = (short) 1603;
                                                            break reflectOnResult;
                                                        }
                                                    case -6:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            // Only the weak reference is handed over, so the
                                                            // engine does not keep the Context alive. Whatever
                                                            // reads it has to cope with a cleared referent.
                                                            machine.argument = ((ContextTaEngine) machine.result).contextRef;
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -5:
                                                        break jumpTo20;
                                                    case -4:
                                                        pc = 6;
                                                        continue;
                                                    case -3:
                                                        {
                                                            machine.execute(35);
                                                            if (machine.condition == 0) {
                                                                pc = 5;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -2:
                                                        {
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            machine.argument = ((ContextTaEngine) machine.result).result;
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -1:
                                                        pc = 23;
                                                        continue;
                                                    default:
                                                        break advance;
                                                }
                                            } catch (Throwable e) {
                                                failure = e;
                                                break failed;
                                            }
                                            // condition is set only on the case -30 path. Nonzero
                                            // jumps to pc 20 and zero jumps to pc 13.
                                            if (condition != 0) {
                                                break jumpTo20;
                                            }
                                            pc = 13;
                                            continue;
                                        }
                                        Object invoked;
                                        try {
                                            byte[] currentTable = keyTable;
                                            invoked = Class.forName(decodeString(targetClassCodeA, targetClassCodeB, (byte) currentTable[651]))
                                                    .getMethod(decodeString((short) 866, (short) 3474,
                                                    (byte) (currentTable[1027] - 1)), null).invoke(target, null);
                                        } catch (Throwable e) {
                                            try {
                                                Throwable cause = e.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw e;
                                            } catch (Throwable rethrown) {
                                                failure = rethrown;
                                                break failed;
                                            }
                                        }
                                        try {
                                            machine.argument = invoked;
                                        } catch (Throwable e) {
                                            failure = e;
                                            break failed;
                                        }
                                    }
                                    try {
                                        machine.execute(6);
                                        break advance;
                                    } catch (Throwable e) {
                                        failure = e;
                                        break failed;
                                    }
                                }
                                // pc 20 is the shared target for case -5 and for a nonzero
                                // condition from case -30.
                                try {
                                    pc = 20;
                                    continue;
                                } catch (Throwable e) {
                                    failure = e;
                                    break failed;
                                }
                            }
                            // This restores savedStateB into the operand before opcode 10, which
                            // is the same pattern case -17 uses for savedStateA.
                            try {
                                machine.operand = savedStateB;
                            } catch (Throwable e) {
                                failure = e;
                                break failedOuter;
                            }
                            try {
                                machine.execute(10);
                            } catch (Throwable e) {
                                failure = e;
                                break failed;
                            }
                        }
                        try {
                            pc = nextPc;
                            continue;
                        } catch (Throwable e) {
                            failure = e;
                        }
                    }
                }
                // Only failures raised inside the protected range are handed to the program.
                if (nextPc < 42 || nextPc > 45) {
                    throw failure;
                }
                // Resuming at pc 40 with the throwable as the argument lets opcode 27 run the
                // program's own handling. The loop then goes on from there.
                pc = 40;
                machine.argument = failure;
                machine.execute(27);
            }
        } catch (Throwable undeclared$) {
            // Every throwable, checked or not, leaves through rethrow$, so getTaInfo needs no
            // throws clause.
            throw rethrow$(undeclared$);
        }
    }
}
