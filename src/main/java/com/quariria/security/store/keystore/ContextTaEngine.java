/*
 * Carries out the TaEngine operations by turning a per-method program text into an int array and
 * stepping through it on a StackMachine, while the Java method performs whichever reflective call,
 * KeyStoreManager request or jump the machine's negative answer selects. The encrypt and decrypt
 * methods forward five machine values to runScript, install's program can run importKey(Context)
 * and createWrapKeyPair, and the task built in importKey(Context) reports back through
 * getMainHandler. Programs share values across calls through static fields and the instance fields
 * program, result, contextRef and mainHandler. Failures inside a method's guarded instruction
 * range return to its program at a fixed index; others leave unchanged through rethrow or
 * sneakyThrow.
 */
package com.quariria.security.store.keystore;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.security.keystore.KeyProtection;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import androidx.annotation.RequiresApi;
import com.quariria.key.api.safety.KeyLoader;
import com.quariria.security.TaInfo;
import com.quariria.security.callback.OperationCallback;
import com.quariria.security.error.SpecificCodeException;
import com.quariria.security.store.TaEngine;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.PrivateKey;

/**
 * One class joined from its pieces. Each method turns an encoded string into an int program and
 * runs it on a StackMachine; host-side steps such as reflective calls, KeyStore access and jumps
 * are handled in the method itself. The decoding reads keyTable (up to index 3914), so keyTable and
 * seed must be set before any call, because every class and method name used is derived from them.
 * The engine holds a callback, a result, a main-thread handler and a weak reference to a Context;
 * its methods share saved state through static fields.
 */
public final class ContextTaEngine implements TaEngine {
    /**
     * decodeString reads this table from offset + 5 onward, and many call sites take a checksum
     * byte from fixed indices such as 0, 10, 12, 20, 46, 390, 651, 1027, 1620 and 3505. A
     * different table changes every decoded class name, method name and program text, so each
     * method depends on the exact bytes loadPayload installs.
     */
    public static byte[] keyTable = null;
    /**
     * Handed to the machine as an operand by runScript's opcode -33, followed by execute(10); no
     * other code here reads it.
     */
    public static final int BYTE_MASK = 255;
    /**
     * loadPayload sets this to 37, and several decode keys mix it in. With 37, seed << 1 is 74 and
     * seed | 0x18 is 61, the two checksum bytes used while parsing tokens. seed | 0x2da is 767,
     * which gives importKey(Context) a program of 869 - 767 = 102 bytes. seed | 0xdca is 3567,
     * seed | 0xf12 is 3895, seed | 0x252 is 631 and seed | 0x790 is 1973, all used as decode
     * offsets below.
     */
    public static int seed = 0;
    /**
     * Starts at 0. The programs write it from the machine's condition after execute(14) in cases
     * such as createWrapKeyPair -28, verify -21 and sign -29. Other cases read it back as an
     * operand for execute(10). Because it is static, a value left by one call on any instance is
     * what the next call reads.
     */
    static int savedStateA = 0;
    /**
     * Starts at 1. It is written and read the same way as savedStateA, and the cases are often
     * crossed: in createWrapKeyPair, -33 writes this field while -32 reads savedStateA, and -28
     * writes savedStateA while -27 reads this one.
     */
    static int savedStateB = 1;
    private static byte[] cachedBytes = new byte[]{};

    static {
        // This runs once, at class initialization, so keyTable and seed are filled before any
        // constructor or static method of the class can run. If loadPayload throws, initialization
        // fails: the JVM reports an ExceptionInInitializerError or the Error itself, and later
        // uses of the class raise NoClassDefFoundError.
        loadPayload();
    }

    // Copies the embedded table into keyTable and sets the seed used with it
    static void loadPayload() {
         String source="";
         // The length 3915 matches the highest index the decoders read (3914), so every fixed
         // index and decode range used in this class falls inside the table.
         byte[] bytes=new byte[3915];
        try {
            // ISO-8859-1 maps each char 0..255 to exactly one byte, so character i of source
            // becomes keyTable[i] with no multi-byte expansion.
            System.arraycopy(source.getBytes("ISO-8859-1"),0,bytes,0,bytes.length);
            // keyTable is assigned only after the copy has succeeded, so a failed copy leaves it
            // null and leaves seed at 0.
            keyTable=bytes;
            seed=37;
        } catch (Throwable thrown) {
            // Any failure, checked or not, passes out of the static initializer unwrapped; the
            // compiler accepts this because rethrow's type parameter is inferred as
            // RuntimeException.
            throw rethrow(thrown);
        }
    }


    /**
     * Static, so one value is shared by every instance and every thread; the programs write and
     * read them back in other calls.
     */
    static int flowConstant;
    /**
     * Written from the machine's condition by importKey(Context) case -9 and getMainHandler case
     * -7. Like the other static state, the value is shared by all instances and threads.
     */
    static int flowCondition;
    /**
     * Set by runScript case -53 from the machine's condition. Case -47 hands it back as an operand
     * before execute(10).
     */
    static int operand1;
    /**
     * Set by runScript case -48 from the machine's condition. The pushSecondOperand tail, reached
     * from case -52, hands it back as an operand before execute(10).
     */
    static int operand2;
    /**
     * Handed to the machine as a value by runScript case -14 and followed by execute(6); no code
     * here assigns it.
     */
    private static byte[] tuid;
    /**
     * The source table for decodeStringInto, which walks it the way decodeString walks keyTable,
     * but with a different step rule.
     */
    private static byte[] stringTable;

    /**
     * The reference is weak, so the engine does not keep the Context alive. Programs receive the
     * WeakReference object itself, not the Context, through install -4, createWrapKeyPair -3,
     * getTaInfo -6 and importKey -7.
     */
    private WeakReference<Context> contextRef;
    /**
     * install's case -2 writes this field with a value read from the machine and cast to
     * OperationCallback, and getCallback's case -2 hands it back to its machine. The field is
     * written only in install.
     */
    OperationCallback program;
    /**
     * getTaInfo's case -13 stores a TaInfo read from the machine here, and getTaInfo's case -2
     * hands it back to the machine. Both cases read the engine from the machine rather than using
     * this.
     */
    private TaInfo result;
    /**
     * The handler is built per instance on the main Looper, so messages sent to it, such as the
     * what=1 message from importKey(Context)'s task, are handled on the main thread no matter
     * which thread sends them.
     */
    private Handler mainHandler = new CallbackMessageHandler(this, Looper.getMainLooper());

    public ContextTaEngine(Context context) {
        // Only a weak reference is kept; if the caller drops every strong reference, get() on
        // contextRef can later return null.
        this.contextRef = new WeakReference<>(context);
    }


    // Rethrows any throwable without declaring or wrapping it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure turns the cast into a no-op at run time, so the original throwable
        // propagates with its type and stack trace unchanged. Call sites write `throw rethrow(x)`
        // only so the compiler sees the statement end; the RuntimeException return is never
        // produced. T is inferred as RuntimeException, so no throws clause is needed.
        throw (T) thrown;
    }

    // Decodes an opcode table and runs it on the stack machine; the program schedules the key import.
    private void importKey(final Context ctx) {
        // The whole body sits in one try whose catch hands every throwable to rethrow, so checked
        // exceptions from reflection leave this method undeclared.
        try {
            // Cases -2 and -14 cast values read back from this machine to ContextTaEngine and
            // Context. A value of another type produces a ClassCastException, which goes through
            // the routing check at the bottom of the loop.
            StackMachine machine = new StackMachine(this, ctx);
            // With seed 37, 37 | 0x2da is 767, so decodeString returns a program of 869 - 767 =
            // 102 bytes. Its offset comes from keyTable[6] and its checksum from keyTable[12].
            short programKey = (short) (ContextTaEngine.seed | 0x2da);
            byte[] table = keyTable;
            String encodedCode = decodeString(programKey, (short) table[6], (byte) table[12]);
            // Key 868 makes decodeString return one character built from keyTable[10] + 44 without
            // reading the table. Every interpreter method in this class decodes the same separator
            // with the same three arguments.
            String codeArgument = decodeString((short) 868, (short) 1585, (byte) table[10]);
            short typeKey;
            short typeOffset;
            short methodKey;
            Object[] tokens;
            try {
                // The one-element array is the argument list for the reflective call; the program
                // text itself is the receiver.
                Object[] invokeArgs = {codeArgument};
                typeKey = (short) 853;
                typeOffset = (short) 3522;
                // The receiver class is resolved by its decoded name on every call; a missing
                // class raises ClassNotFoundException, which has no InvocationTargetException to
                // unwrap.
                Class<?> targetType = Class.forName(decodeString(typeKey, typeOffset, (byte) table[651]));
                methodKey = (short) 864;
                // The decoded one-argument method is invoked on the program text with the
                // separator. Its result must be an Object[], or the cast throws ClassCastException
                // before any instruction runs.
                tokens = (Object[]) targetType.getMethod(decodeString(methodKey, (short) 524, (byte) table[0]),
                        Class.forName(decodeString(typeKey, typeOffset, (byte) table[651]))).invoke(encodedCode, invokeArgs);
            } catch (Throwable e) {
                // Method.invoke wraps a callee's exception in InvocationTargetException. Throwing
                // getCause() surfaces the callee's own exception; an exception with no cause is
                // rethrown as it is. The same pattern follows every reflective call in this class.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // There is one opcode per token. An empty token array gives a zero-length code, and
            // the first fetch, code[0], throws ArrayIndexOutOfBoundsException; with nextPc 1
            // outside 23..27, that exception is rethrown.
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
                    // numberKey and numberOffset name the class used both for the static factory
                    // call and for the no-argument call on its result; they are assigned before
                    // use in both tries.
                    numberKey = (short) 852;
                    numberOffset = (short) 377;
                    numberTable = keyTable;
                    // Each token passes through a static one-argument method of a decoded class;
                    // the object it returns is then asked, through a no-argument method, for an
                    // Integer that becomes the opcode. The class and both method names are decoded
                    // again for every token.
                    Class<?> numberType = Class.forName(decodeString(numberKey, numberOffset, (byte) numberTable[651]));
                    // The field is copied into seedValue here and used for both checksums: seed <<
                    // 1 (74 with seed 37) and seed | 0x18 (61).
                    seedValue = ContextTaEngine.seed;
                    // A null receiver is valid only for a static method, so the decoded factory
                    // must be static; the parameter type is the class decoded from (853, 3522),
                    // the same type used throughout the class.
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
                    // The cast to Integer and auto-unboxing require the no-argument method to
                    // return a non-null Integer; a null result would throw NullPointerException
                    // here.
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
            // Interpretation starts at instruction 0. Each step hands code[pc] to the machine and
            // switches on the int it returns: listed negative answers are host actions or jumps,
            // and any other answer takes default and moves on to pc + 1.
            int pc = 0;
            while (true) {
                // nextPc is computed before the step runs, so the routing check below always sees
                // the failing instruction's index plus one.
                int nextPc = pc + 1;
                // break step moves on to nextPc. break construct and the plain break from case -3
                // reach the reflective tails after the switch. break dispatchFailure and break
                // failure both lead to the routing check.
                step: {
                    Throwable error;
                    failure: {
                        dispatchFailure: {
                            construct: {
                                Object loaded;
                                try {
                                    switch (machine.execute(code[pc])) {
                                        case -16: // goto
                                            // A fixed jump sets pc and continues, which skips the
                                            // pc = nextPc at the end of the loop body.
                                            pc = 27;
                                            continue;
                                        case -15:
                                            {
                                                // After execute(24) the machine's condition chooses
                                                // the branch: 17 leads to instruction 22, and any
                                                // other value to 10.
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
                                                // Reads one value, which must be a ContextTaEngine,
                                                // and hands its Object identity hash to the machine
                                                // as the operand of execute(10).
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                machine.operand = ((ContextTaEngine) machine.result).superHashCode();
                                                machine.execute(10);
                                                break step;
                                            }
                                        case -13: // throw
                                            {
                                                // execute(17) leaves a value in result, which is
                                                // thrown as a Throwable. A value that is not a
                                                // Throwable throws ClassCastException instead;
                                                // either way the throw is inside the try and passes
                                                // through the routing check.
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
                                                // A condition of 0 after execute(23) jumps to
                                                // instruction 20; any other value moves on to
                                                // nextPc.
                                                machine.execute(23);
                                                if (machine.condition == 0) {
                                                    pc = 20;
                                                    continue;
                                                }
                                                break step;
                                            }
                                        case -9:
                                            {
                                                // Stores the machine's condition after execute(14)
                                                // into the static flowCondition, where it stays
                                                // visible to other calls on any instance.
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(14);
                                                flowCondition = machine.condition;
                                                break step;
                                            }
                                        case -8:
                                            {
                                                // The static flowConstant is handed over as the
                                                // operand; no code here assigns it.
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
                                        // Reads one value into loaded; the plain break leaves the
                                        // switch and runs the constructor tail below.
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
                                                // Two values are read in order: first the owning
                                                // engine, then the Context the task will use. The
                                                // task captures both.
                                                machine.operand = 2;
                                                machine.execute(3);
                                                machine.execute(4);
                                                ContextTaEngine owner = (ContextTaEngine) machine.result;
                                                machine.execute(4);
                                                Context targetContext = (Context) machine.result;
                                                // The task is only built and handed to the machine
                                                // through execute(6); nothing here runs it, so when
                                                // and on which thread it runs depends on what the
                                                // program does with it.
                                                machine.argument = new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        try {
                                                            try {
                                                                // KeyLoader.loadClass takes three arguments computed
                                                                // from platform calls on fixed inputs. Its result is
                                                                // cast to Class, and the static method
                                                                // O00000o(Context) is invoked on it with the
                                                                // captured context.
                                                                Context loaderContext = targetContext;
                                                                try {
                                                                    Object[] loadArgs = {loaderContext};
                                                                    ((Class) KeyLoader.loadClass((char) (-1
                                                                            - TextUtils.lastIndexOf("", '0')),
                                                                            32
                                                                            - ExpandableListView.getPackedPositionGroup(0L),
                                                                            TextUtils.indexOf("", "") + 26))
                                                                            .getDeclaredMethod("O00000o", Context.class)
                                                                            .invoke(null, loadArgs);
                                                                } catch (Throwable e) {
                                                                    // Inside the task, the invocation wrapper is
                                                                    // unwrapped the same way, so the logged message
                                                                    // belongs to the callee's own exception.
                                                                    Throwable cause = e.getCause();
                                                                    if (cause != null) {
                                                                        throw cause;
                                                                    }
                                                                    throw e;
                                                                }
                                                            } catch (Exception e) {
                                                                // Only Exception is caught and logged under the tag
                                                                // KeyStoreTA. An Error skips this log and the
                                                                // message below, and leaves run() through the task's
                                                                // own rethrow.
                                                                Log.e("KeyStoreTA", "catch error when importTestWrappedKey " + e.getMessage());
                                                            }
                                                            // The message is sent after success and after a
                                                            // logged Exception alike, so the handler is told the
                                                            // attempt ended either way. message.what is 1.
                                                            Message message = new Message();
                                                            message.what = 1;
                                                            // getMainHandler runs its own program to fetch the
                                                            // owner's handler; since mainHandler is bound to the
                                                            // main Looper, the message is handled on the main
                                                            // thread.
                                                            ContextTaEngine.getMainHandler(owner).sendMessage(message);
                                                        } catch (Throwable undeclared) {
                                                            throw rethrow(undeclared);
                                                        }
                                                    }

                                                    // This is the same unchecked-cast rethrow as the
                                                    // class's own, defined inside the anonymous class so
                                                    // that run(), which cannot declare checked
                                                    // exceptions, can still let any throwable out
                                                    // unchanged.
                                                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown)
                                                            throws T {
                                                        throw (T) thrown;
                                                    }
                                                };
                                                // execute(6) hands the task to the machine; break
                                                // step then moves on to nextPc.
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
                                    // Any throwable raised inside the switch, including the value
                                    // thrown by case -13, is recorded and taken to the routing
                                    // check.
                                    error = caught;
                                    break dispatchFailure;
                                }
                                Object instance;
                                try {
                                    // Tail of case -3: the value read there is the sole
                                    // constructor argument.
                                    Object[] ctorArgs = {loaded};
                                    byte[] ctorTable = keyTable;
                                    // Builds an instance of the class decoded at (853, 970)
                                    // through its one-argument constructor, whose parameter type
                                    // is decoded at (851, 400). The new object is handed to the
                                    // machine below.
                                    instance = Class.forName(decodeString(typeKey, (short) 970, (byte) ctorTable[651]))
                                            .getDeclaredConstructor(Class.forName(decodeString((short) 851, (short) 400,
                                            (byte) ctorTable[651]))).newInstance(ctorArgs);
                                } catch (Throwable caught) {
                                    // newInstance wraps a constructor's exception in
                                    // InvocationTargetException; the cause is unwrapped and
                                    // recorded as the failure.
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
                                    // The new instance becomes the machine's argument, and
                                    // execute(6) hands it over.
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
                                // Tail of case -4: reads one value, the receiver for the call
                                // below.
                                machine.operand = 1;
                                machine.execute(3);
                                machine.execute(4);
                                target = machine.result;
                                // Offset 970 together with typeKey 853 names the same class whose
                                // constructor case -3 uses, so the receiver is expected to be an
                                // instance of it.
                                targetOffset = (short) 970;
                            } catch (Throwable caught) {
                                error = caught;
                                break failure;
                            }
                            try {
                                byte[] callTable = keyTable;
                                // Invokes a no-argument method of that class on the value read.
                                // The result is discarded, and break step moves on.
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
                    // Only a failure whose nextPc lies in 23..27, that is a failure at
                    // instructions 22 through 26, is handed back to the program, whatever its
                    // type. For example, a failure at instruction 24 gives nextPc 25 and resumes
                    // at 21, while the same failure at instruction 2 is rethrown.
                    if (nextPc < 23 || nextPc > 27) {
                        throw error;
                    }
                    // The failure becomes the machine's argument, and execute(27) gives it to the
                    // program before execution resumes at the handler, instruction 21.
                    machine.argument = error;
                    machine.execute(27);
                    pc = 21;
                    continue;
                }
                // Reached after break step or a default answer: the next instruction in sequence.
                pc = nextPc;
            }
        } catch (Throwable undeclared) {
            // Failures that the routing check did not hand back leave here unchanged and
            // undeclared.
            throw rethrow(undeclared);
        }
    }

    // Reads the engine's main handler through the stack machine.
    static Handler getMainHandler(ContextTaEngine engine) {
        try {
            // The machine is given only the engine. Case -2 reads the engine back and hands over
            // its mainHandler.
            StackMachine machine = new StackMachine(engine);
            byte[] table = keyTable;
            // Key 696 gives a program of 869 - 696 = 173 bytes, starting at keyTable offset 1377 +
            // 4.
            String encodedCode = decodeString((short) 696, (short) 1377, (byte) table[12]);
            String codeArgument = decodeString((short) 868, (short) 1585, (byte) table[10]);
            short typeKey;
            short typeOffset;
            Object[] tokens;
            try {
                Object[] invokeArgs = {codeArgument};
                // typeKey and typeOffset name the class that serves as the receiver type and as
                // the parameter type of the token parser.
                typeKey = (short) 853;
                typeOffset = (short) 3522;
                // The decoded method is invoked on the program text with the one-character
                // separator, and the result is cast to Object[].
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
            // There is one int per token; the array index is the instruction address used by the
            // jumps below.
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
                    // The token parser's class is decoded from (852, 377) for each token, and its
                    // static one-argument method turns the token into an object.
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
                    // A no-argument method on that object yields the Integer stored as the opcode.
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
            // The loop below runs until case -5 returns a Handler or a failure is rethrown.
            int pc = 0;
            while (true) {
                // nextPc is the failing instruction plus one; the catch block compares it with the
                // guarded ranges.
                int nextPc = pc + 1;
                try {
                    int opcode = machine.execute(code[pc]);
                    // pc is preset to 23 once the machine answers, so a case that continues
                    // without a jump of its own (case -18 when the condition is not 7) goes to
                    // instruction 23. Cases that break end at pc = nextPc, which overrides the
                    // preset.
                    pc = 23;
                    switch (opcode) {
                        case -19: // goto
                            pc = 49;
                            continue;
                        case -18:
                            {
                                // After execute(24), a condition of 7 jumps to instruction 8; any
                                // other value falls back on the preset 23.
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
                                // A nonzero condition after execute(24) jumps to instruction 1;
                                // zero jumps to 38.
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
                                // A zero condition after execute(23) goes to 36; anything else
                                // goes on to nextPc.
                                machine.execute(23);
                                pc = machine.condition == 0 ? 36 : nextPc;
                                continue;
                            }
                        case -12:
                            {
                                // Reads the engine and hands its Object identity hash to the
                                // machine as the operand of execute(10).
                                machine.operand = 1;
                                machine.execute(3);
                                machine.execute(4);
                                machine.operand = ((ContextTaEngine) machine.result).superHashCode();
                                machine.execute(10);
                                break;
                            }
                        case -11: // throw
                            {
                                // The result of execute(17) is thrown inside the try, so it
                                // reaches the catch block and its range check like any other
                                // failure.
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
                                // A zero condition goes to 21; a nonzero one breaks out and moves
                                // on.
                                machine.execute(23);
                                if (machine.condition == 0) {
                                    pc = 21;
                                    continue;
                                }
                                break;
                            }
                        case -7:
                            {
                                // Stores the machine's condition into the static flowCondition, as
                                // importKey(Context) case -9 does.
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
                                // The method's result is whatever execute(17) leaves in result,
                                // cast to Handler; a value of another type throws
                                // ClassCastException through rethrow.
                                machine.execute(17);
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
                                // Reads one engine and hands its mainHandler to the machine. This
                                // is the only case that supplies a Handler.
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
                    // A failure at instructions 23..27 (nextPc 24..28) resumes at 22, one at
                    // 39..43 (nextPc 40..44) resumes at 37, and any other failure is rethrown. For
                    // example, a failure at instruction 25 gives nextPc 26 and resumes at 22.
                    if (nextPc >= 24 && nextPc <= 28) {
                        nextPc = 22;
                    } else {
                        if (nextPc < 40 || nextPc > 44) {
                            throw error;
                        }
                        nextPc = 37;
                    }
                    // The failure is handed to the program through execute(27); the loop then
                    // continues from the handler index stored in nextPc.
                    machine.argument = error;
                    machine.execute(27);
                }
                // After a handed-back failure, nextPc already holds the handler index; after a
                // normal step, it holds pc + 1.
                pc = nextPc;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Runs the program that encrypt and decrypt both reach through their case -2. The result is
     * the byte[] that case -36 takes from the machine.
     */
    private byte[] runScript(String packageName, byte[] pid, byte[] data1, int keyUsage) {
        try {
            // encrypt and decrypt fill these slots with the alias, their two byte arrays and an
            // int read through execute(14), whatever the parameter names say.
            StackMachine vm = new StackMachine(this, packageName, pid, data1, keyUsage);
            byte[] table = keyTable;
            // The program key is keyTable[10], and the offset is keyTable[10] | 0x99a, so both the
            // program's length (869 - key) and its position come from the table.
            short programKey = (short) table[10];
            String program = decodeString(programKey, (short) (programKey | 0x99a), (byte) table[12]);
            // nameKey is later the key of the static two-argument method's name, decoded from
            // (868, 3537, 57). sharedSalt is the offset of the separator and also of the exception
            // class tested in the routing code.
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
                // The decoded one-argument method is invoked on the program text with the
                // separator, and its Object[] result supplies the tokens.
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
                // This local shadows the static seed within the loop body; cases below write
                // ContextTaEngine.seed wherever the field is meant.
                int seed;
                Object boxed;
                try {
                    Object[] args = {token};
                    valueKey = (short) 852;
                    valueSalt = (short) 377;
                    lookup = keyTable;
                    Class<?> valueClass = Class.forName(decodeString(valueKey, valueSalt, (byte) lookup[651]));
                    seed = ContextTaEngine.seed;
                    // With seed 37, the checksums are 74 for the factory's name and 61 for the
                    // no-argument method below, the same values as in the other interpreters.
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
                // nextPc, the failing instruction plus one, is what the routing code at the bottom
                // compares with its ranges.
                int nextPc = pc + 1;
                Throwable e;
                // compareOperands, pushOperand and pushSecondOperand select tails run after the
                // switch. advance skips to pc = nextPc. failed and caught both lead to the routing
                // code; caught encloses failed.
                caught: {
                    failed: {
                        advance: {
                            pushSecondOperand: {
                                pushOperand: {
                                    compareOperands: {
                                        try {
                                            // The machine's answer picks the host action; a value
                                            // with no case takes default, which is break advance.
                                            int status = vm.execute(opcodes[pc]);
                                            switch (status) {
                                                case -61:
                                                    pc = 248;
                                                    continue;
                                                case -60:
                                                    {
                                                        // After execute(24), a condition other than 11 jumps
                                                        // to 209, and 11 jumps to 243.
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
                                                        // A zero condition after execute(15) jumps to 242;
                                                        // nonzero moves on.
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
                                                        // The same test as case -57, with 231 as the jump
                                                        // target.
                                                        vm.execute(15);
                                                        if (vm.condition == 0) {
                                                            pc = 231;
                                                            continue;
                                                        }
                                                        break advance;
                                                    }
                                                case -53:
                                                    {
                                                        // Stores the machine's condition into the static
                                                        // operand1, which case -47 hands back later.
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        operand1 = vm.condition;
                                                        break advance;
                                                    }
                                                case -52:
                                                    // Leads to the tail that hands the static operand2
                                                    // to the machine as an operand, then moves on to
                                                    // nextPc.
                                                    break pushSecondOperand;
                                                case -51:
                                                    pc = 19;
                                                    continue;
                                                case -50:
                                                    pc = 220;
                                                    continue;
                                                case -49:
                                                    {
                                                        // A zero condition after execute(23) jumps to 219.
                                                        vm.execute(23);
                                                        if (vm.condition == 0) {
                                                            pc = 219;
                                                            continue;
                                                        }
                                                        break advance;
                                                    }
                                                case -48:
                                                    {
                                                        // Stores the machine's condition into the static
                                                        // operand2, which the pushSecondOperand tail reads.
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        operand2 = vm.condition;
                                                        break advance;
                                                    }
                                                case -47:
                                                    // The operand is set here, and the pushOperand tail
                                                    // then runs execute(10).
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
                                                    // Leads to the compare tail: two values are read, a
                                                    // static two-argument method turns them into an int,
                                                    // and that int goes back to the machine.
                                                    break compareOperands;
                                                case -42:
                                                    {
                                                        // The value read is turned into its String form and
                                                        // handed back; a null value throws
                                                        // NullPointerException, which goes through the
                                                        // routing code.
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        vm.argument = vm.result.toString();
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -41:
                                                    {
                                                        // The first value read is the receiver, the second
                                                        // the argument, for a one-argument method of the
                                                        // class decoded at (846, 1792).
                                                        vm.operand = 2;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Object target = vm.result;
                                                        vm.execute(4);
                                                        Object parameter = vm.result;
                                                        Object value;
                                                        try {
                                                            Object[] args = {parameter};
                                                            byte[] lookup = keyTable;
                                                            // The parameter type is the class decoded from
                                                            // (typeKey, typeSalt), so the argument must be an
                                                            // instance of it.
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
                                                        // Reads one receiver and calls a no-argument method
                                                        // of the class decoded at (850, 2030). The method
                                                        // name is decoded with offset seed | 0xdca (3567
                                                        // with seed 37).
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Object target = vm.result;
                                                        short ownerKey = (short) 850;
                                                        short ownerSalt = (short) 2030;
                                                        Object value;
                                                        try {
                                                            byte[] lookup = keyTable;
                                                            value = Class.forName(decodeString(ownerKey, ownerSalt, (byte) lookup[651]))
                                                                    .getMethod(decodeString((short) 859,
                                                                    (short) (ContextTaEngine.seed | 0xdca), (byte) (lookup[1027] - 1)),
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
                                                        // Builds an instance of the class decoded at (846,
                                                        // 1792) through its one-argument constructor and
                                                        // hands it to the machine.
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Object parameter = vm.result;
                                                        Object value;
                                                        try {
                                                            Object[] args = {parameter};
                                                            byte[] lookup = keyTable;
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
                                                        // A log message prefix handed over as a value, with
                                                        // the text as it stands; the program decides how it
                                                        // is used.
                                                        vm.argument = "catch exception when encrypt/decrypt ";
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -37:
                                                    {
                                                        // The same tag string that importKey(Context)'s task
                                                        // passes to Log.e.
                                                        vm.argument = "KeyStoreTA";
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -36:
                                                    {
                                                        // The method's result is the machine's result after
                                                        // execute(17), cast to byte[]; this case is the
                                                        // method's only return.
                                                        vm.execute(17);
                                                        return (byte[]) vm.result;
                                                    }
                                                case -35:
                                                    {
                                                        // The cast checks that the value read is a byte[]
                                                        // before it is handed back; any other type throws
                                                        // ClassCastException.
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        vm.argument = (byte[]) vm.result;
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -34:
                                                    {
                                                        // Hands the Class object for byte[] to the machine
                                                        // as a value.
                                                        vm.argument = byte[].class;
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -33:
                                                    {
                                                        // The constant 255 is given as the operand of
                                                        // execute(10).
                                                        vm.operand = BYTE_MASK;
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
                                                        // A zero condition after execute(59) jumps to 135.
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
                                                        // Hands the Class object decoded from (852, 1625) to
                                                        // the machine; sign's case -14 uses the same decoded
                                                        // class as a parameter type.
                                                        vm.argument = Class.forName(decodeString((short) 852, (short) 1625,
                                                                (byte) keyTable[651]));
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -27:
                                                    {
                                                        // get(null) works only for a static field, so the
                                                        // decoded field of the class at (852, 377) must be
                                                        // static. Its value is handed to the machine.
                                                        byte[] lookup = keyTable;
                                                        vm.argument = Class.forName(decodeString((short) 852, (short) 377,
                                                                (byte) lookup[651]))
                                                                .getField(decodeString((short) 865, (short) 1008,
                                                                (byte) -lookup[984])).get(null);
                                                        vm.execute(6);
                                                        break advance;
                                                    }
                                                case -26:
                                                    {
                                                        // Boxes the machine's condition through the same
                                                        // class and method keys as the token parser, but
                                                        // looks the method up with an int parameter instead
                                                        // of the decoded parameter type.
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        int value = vm.condition;
                                                        Object boxed;
                                                        try {
                                                            // The int is autoboxed into the argument array, and
                                                            // reflection unboxes it for the int parameter.
                                                            Object[] args = {value};
                                                            boxed = Class.forName(decodeString((short) 852, (short) 377,
                                                                    (byte) keyTable[651]))
                                                                    .getMethod(decodeString((short) 862, (short) 3537,
                                                                    (byte) (ContextTaEngine.seed << 1)), int.class)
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
                                                        // A zero condition after execute(59) jumps to 68.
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
                                                        // Three values are read in order: the receiver, then
                                                        // the first and second arguments.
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
                                                            // The array is filled as [first, second], matching
                                                            // the parameter types decoded from (853, 3880) and
                                                            // (850, 3840).
                                                            Object[] args = new Object[2];
                                                            args[1] = second;
                                                            args[0] = first;
                                                            byte[] lookup = keyTable;
                                                            // The method belongs to the class decoded at (845,
                                                            // 985), and its name has checksum 0x18 | seed, 61
                                                            // with seed 37.
                                                            value = Class.forName(decodeString((short) 845, (short) 985,
                                                                    (byte) lookup[651]))
                                                                    .getMethod(decodeString((short) 863, (short) 150,
                                                                    (byte) (0x18 | ContextTaEngine.seed)),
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
                                                        // Three values are read: a Class, a method name and
                                                        // a Class[] of parameter types. Ordinary getMethod
                                                        // then finds a public method, and the plain break
                                                        // hands the Method to the machine through
                                                        // execute(6).
                                                        vm.operand = 3;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Class type = (Class) vm.result;
                                                        vm.execute(4);
                                                        String methodName = (String) vm.result;
                                                        vm.execute(4);
                                                        // getMethod treats a null Class[] as no parameters;
                                                        // a missing method throws NoSuchMethodException
                                                        // through the routing code.
                                                        vm.argument = type.getMethod(methodName, (Class[]) vm.result);
                                                        break;
                                                    }
                                                case -19:
                                                    // Hands over the Class decoded from (853, 3522), the
                                                    // type used for most parameters in this class.
                                                    vm.argument = Class.forName(decodeString(typeKey, typeSalt, (byte) keyTable[651]));
                                                    break;
                                                case -18:
                                                    {
                                                        // Creates an empty Class[] whose length is the
                                                        // machine's condition, for example to be filled
                                                        // before case -20; a negative length throws
                                                        // NegativeArraySizeException.
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        vm.argument = new Class[vm.condition];
                                                        break;
                                                    }
                                                case -17:
                                                    {
                                                        // The value read must be a String, and it is
                                                        // resolved with Class.forName; an unknown name
                                                        // throws ClassNotFoundException.
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        vm.argument = Class.forName((String) vm.result);
                                                        break;
                                                    }
                                                case -16:
                                                    {
                                                        // Passes one value back unchanged: it is read, then
                                                        // handed over again through the plain break and
                                                        // execute(6).
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        vm.argument = vm.result;
                                                        break;
                                                    }
                                                case -15:
                                                    {
                                                        // Four values are read. Three ints come from
                                                        // execute(14), and the first is narrowed to short,
                                                        // keeping its low 16 bits. The last value is an
                                                        // Object[].
                                                        vm.operand = 4;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        short first = (short) vm.condition;
                                                        vm.execute(14);
                                                        int second = vm.condition;
                                                        vm.execute(14);
                                                        int third = vm.condition;
                                                        vm.execute(4);
                                                        // decodeStringInto writes the string into element 0
                                                        // of that array, so the program must supply an array
                                                        // of length at least 1. break advance hands nothing
                                                        // back; the program sees the string only through the
                                                        // array.
                                                        decodeStringInto(first, second, third, (Object[]) vm.result);
                                                        break advance;
                                                    }
                                                case -14:
                                                    // Hands over the static tuid array as it stands.
                                                    vm.argument = tuid;
                                                    break;
                                                case -13:
                                                    {
                                                        // Creates an array of the class decoded from (853,
                                                        // 3880), with the machine's condition as its length.
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(14);
                                                        int length = vm.condition;
                                                        vm.argument = Array.newInstance(Class.forName(decodeString(typeKey,
                                                                (short) 3880, (byte) keyTable[651])), length);
                                                        break;
                                                    }
                                                case -12:
                                                    {
                                                        // This throw is inside the try, so the routing code
                                                        // below decides whether the program gets it back.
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
                                                        // A zero condition after execute(59) jumps to 14.
                                                        vm.execute(59);
                                                        if (vm.condition == 0) {
                                                            pc = 14;
                                                            continue;
                                                        }
                                                        break advance;
                                                    }
                                                case -8:
                                                    {
                                                        // Calls a no-argument method of the class at (850,
                                                        // 2030), as case -40 does, but with the method name
                                                        // decoded from (861, 393). The result goes out
                                                        // through the plain break.
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        Object target = vm.result;
                                                        short ownerKey = (short) 850;
                                                        short ownerSalt = (short) 2030;
                                                        Object value;
                                                        try {
                                                            byte[] lookup = keyTable;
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
                                                    // Hands over the standard transformation name for
                                                    // AES in ECB mode without padding, as a value.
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
                                                        // The receiver, an argument and a char[] are read in
                                                        // that order. The method of the class at (847, 1564)
                                                        // takes the decoded type and char[].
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
                                                            byte[] lookup = keyTable;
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
                                                        // The value read must be a KeyStoreManager; its
                                                        // KeyStore is handed to the machine.
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(4);
                                                        vm.argument = ((KeyStoreManager) vm.result).getKeyStore();
                                                        break;
                                                    }
                                                case -2:
                                                    // Hands the KeyStoreManager instance to the machine
                                                    // as a value.
                                                    vm.argument = KeyStoreManager.getInstance();
                                                    break;
                                                case -1:
                                                    pc = 203;
                                                    continue;
                                                default:
                                                    break advance;
                                            }
                                            // Cases that end with a plain break arrive here and
                                            // hand vm.argument to the machine; break advance skips
                                            // this step.
                                            vm.execute(6);
                                            break advance;
                                        } catch (Throwable e1) {
                                            // A failure from the switch goes to the routing code
                                            // along with the nextPc of this step.
                                            e = e1;
                                            break failed;
                                        }
                                    }
                                    Object left;
                                    Object right;
                                    try {
                                        // Compare tail: reads the two values, left first, for the
                                        // static two-argument call.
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
                                        byte[] lookup = keyTable;
                                        // The owner class is decoded from (853, 1011) with
                                        // checksum keyTable[3505]. Both parameter types are the
                                        // class from (853, 3522), and the result must be a
                                        // non-null Integer.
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
                                        // The int result becomes the operand that the pushOperand
                                        // tail passes to execute(10).
                                        vm.operand = intValue;
                                    } catch (Throwable e1) {
                                        e = e1;
                                        break failed;
                                    }
                                }
                                try {
                                    // Reached from the compare tail and from case -47; both pass
                                    // their operand through execute(10).
                                    vm.execute(10);
                                    break advance;
                                } catch (Throwable e1) {
                                    e = e1;
                                    break failed;
                                }
                            }
                            try {
                                // pushSecondOperand tail: the static operand2 is set as the
                                // operand, then execute(10) runs.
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
                            // Cases that break advance end here and step to the next instruction.
                            pc = nextPc;
                            continue;
                        } catch (Throwable e1) {
                            e = e1;
                        }
                    }
                }
                // Route the failure to the handler address covering the failing position, or rethrow it
                short exceptionKey = (short) 850;
                byte[] lookup = keyTable;
                // Whether the failure belongs to the class decoded from (850, 1585) is computed
                // once here; the later tests resolve the same class again.
                boolean matches = Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e);
                // 192 is the default handler. It stays in place for failures of that class whose
                // nextPc lies in 1..19, 61..73 or 128..141.
                pc = 192;
                // A failure of the decoded class with nextPc 1..19 skips this block and resumes at
                // 192.
                if ((!matches || nextPc < 1 || nextPc > 9)
                        && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 9 || nextPc > 15)
                        && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 15 || nextPc > 17)
                        && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 17 || nextPc > 19)) {
                    // Any failure with nextPc 19..60, whatever its type, resumes at 9, except a
                    // matched nextPc 19, which the first test already sent to 192.
                    if (nextPc >= 19 && nextPc <= 60) {
                        pc = 9;
                    } else if ((!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 19 || nextPc > 63)
                            && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 63 || nextPc > 69)
                            && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 69 || nextPc > 71)
                            && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 71 || nextPc > 73)) {
                        // Any other failure with nextPc 73..127 resumes at 63; matched failures at
                        // 61..73 keep 192.
                        if (nextPc >= 73 && nextPc <= 127) {
                            pc = 63;
                        } else if ((!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 73
                                || nextPc > 130) && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e)
                                || nextPc < 130 || nextPc > 136) && (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651]))
                                .isInstance(e) || nextPc < 136 || nextPc > 139) && (!Class.forName(decodeString(exceptionKey, sharedSalt,
                                (byte) lookup[651])).isInstance(e) || nextPc < 139 || nextPc > 141)) {
                            // Any other failure with nextPc 141..192 resumes at 130; matched
                            // failures at 128..141 keep 192.
                            if (nextPc >= 141 && nextPc <= 192) {
                                pc = 130;
                            } else if (!Class.forName(decodeString(exceptionKey, sharedSalt, (byte) lookup[651])).isInstance(e) || nextPc < 141
                                    || nextPc > 192) {
                                throw e;
                            }
                        }
                    }
                }
                // The failure is handed to the program through execute(27); the loop then resumes
                // at whichever handler pc was set to.
                vm.argument = e;
                vm.execute(27);
            }
        } catch (Throwable thrown) {
            // Failures the routing code rethrew leave here unchanged.
            throw rethrow(thrown);
        }
    }

    // Runs the embedded instruction list that reads the engine's callback.
    static OperationCallback getCallback(ContextTaEngine engine) {
        try {
            // The machine holds only the engine; case -2 reads it back and hands over its program
            // field.
            StackMachine machine = new StackMachine(engine);
            // With seed 37, 37 | 0x2d8 is 765, so the program is 869 - 765 = 104 bytes long, and
            // the offset is 765 & 0xf10 = 528.
            short receiverStart = (short) (seed | 0x2d8);
            byte[] table = keyTable;
            String receiver = decodeString(receiverStart, (short) (receiverStart & 0xf10), (byte) table[12]);
            String argument = decodeString((short) 868, (short) 1585, (byte) table[10]);
            short typeStart;
            short typeOffset;
            Object[] parts;
            try {
                Object[] args = {argument};
                typeStart = (short) 853;
                typeOffset = (short) 3522;
                // The result of invoking the decoded method on the program text with the separator
                // is cast to Object[].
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
                    // The parser class is decoded for each part; its static method turns the part
                    // into an object.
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
                    // That object's no-argument method supplies the Integer kept as the opcode.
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
            while (true) {
                int next = pc + 1;
                // No try surrounds the step, so any failure, including an index past the opcode
                // array, leaves through the outer rethrow.
                switch (machine.execute(opcodes[pc])) {
                    case -13:
                        pc = 7;
                        continue;
                    case -12:
                        pc = 32;
                        continue;
                    case -11:
                        {
                            // A zero condition after execute(23) jumps to 31; otherwise the switch
                            // breaks and moves on to next.
                            machine.execute(23);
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
                            // The same test, jumping to 19 when the condition is 0.
                            machine.execute(23);
                            if (machine.condition == 0) {
                                pc = 19;
                                continue;
                            }
                            break;
                        }
                    case -7:
                        {
                            // Stores the machine's condition from execute(14) into the static
                            // savedStateB.
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(14);
                            savedStateB = machine.condition;
                            break;
                        }
                    case -6:
                        {
                            // The static savedStateA becomes the operand of execute(10).
                            machine.operand = savedStateA;
                            machine.execute(10);
                            break;
                        }
                    case -5:
                        {
                            // The result of execute(17) is returned, cast to OperationCallback; a
                            // value of another type throws ClassCastException.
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
                            // Reads one engine and hands its program field, the callback stored by
                            // install, to the machine.
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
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
                // Reached after a break or a default answer; jumps set pc and continue instead.
                pc = next;
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Rebuilds a string from keyTable by running differences. Byte 0 is checksum + 44, and each
     * later byte i is byte i - 1 minus keyTable[offset + 4 + i] minus 2, truncated to a byte.
     * Example: length 853 and offset 3522 give 16 bytes that draw on keyTable[3527..3541]. Length
     * 868 gives one byte and reads no table entry.
     */
    static String decodeString(short length, int offset, short checksum) {
        // The key sets the size: 869 - length. The size must be at least 1. A length of 869 gives
        // an empty array whose first write throws ArrayIndexOutOfBoundsException, and larger
        // lengths fail at allocation with NegativeArraySizeException.
        int size = 869 - length;
        byte[] table = keyTable;
        int position = offset + 4;
        // The arithmetic stays in int; only the (byte) cast on each write truncates, so
        // intermediate values may run far outside -128..127.
        int value = checksum + 44;
        byte[] out = new byte[size];
        int last = size - 1;
        int index;
        // With keyTable null, the first byte is shifted by -(offset + 4) - 2. A one-byte result
        // returns before any table read; a longer one reads the table and throws
        // NullPointerException.
        if (table == null) {
            index = 0;
            value = value + -position - 2;
        } else {
            index = 0;
        }
        while (true) {
            // The byte cast keeps the low 8 bits of the running value.
            out[index] = (byte) value;
            position++;
            if (index == last) {
                // new String(bytes, hibyte) is the deprecated constructor that makes each char
                // (hibyte << 8) | (b & 0xff); with 0, each byte maps to the char with the same
                // code 0..255, and no charset is involved.
                return new String(out, 0);
            }
            index++;
            // position has already advanced, so byte index uses keyTable[offset + 4 + index].
            value = value + -table[position] - 2;
        }
    }

    /**
     * Runs the wrap key pair program, which install's case -3 can call. The
     * KeyStoreManager.createWrapKeyPair call happens in case -7, and case -25 ends the method.
     */
    @RequiresApi(api = 23)
    private void createWrapKeyPair() {
        try {
            // The machine holds only this engine; cases -3 and -7 read the engine, its contextRef
            // and the other values back from it.
            StackMachine machine = new StackMachine(this);
            byte[] table = keyTable;
            // Key 626 gives a 243-byte program starting at offset 3598, which reads up to
            // keyTable[3844].
            String receiver = decodeString((short) 626, (short) 3598, (byte) table[12]);
            // argumentStart (868) is reused as the key of the static two-argument method names in
            // cases -20 and -15. argumentOffset (1585) is the offset of the exception class tested
            // in the routing check.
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
                // The decoded method is invoked on the program text with the separator, and its
                // result is cast to Object[].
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
                    // The parser class is decoded again for each part, and its static method turns
                    // the part into an object.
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
                    // The no-argument call on that object supplies the Integer opcode.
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
                int next = pc + 1;
                Throwable e;
                operandFailed: {
                    stepFailed: {
                        stepDone: {
                            bytesStep: {
                                try {
                                    // Any failure from this step, including an index past the
                                    // opcode array, goes to the routing check with next set to the
                                    // failing index plus one.
                                    int step = machine.execute(opcodes[pc]);
                                    switch (step) {
                                        case -38:
                                            pc = 65;
                                            continue;
                                        case -37:
                                            {
                                                // state != 0 && state == 1 amounts to state == 1: a
                                                // condition of 1 leads to 27, and any other value to
                                                // 32.
                                                machine.execute(24);
                                                int state = machine.condition;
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
                                                // A zero condition after execute(23) jumps to 63.
                                                machine.execute(23);
                                                if (machine.condition == 0) {
                                                    pc = 63;
                                                    continue;
                                                }
                                                break stepDone;
                                            }
                                        case -33:
                                            {
                                                // Writes the machine's condition into the static
                                                // savedStateB.
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(14);
                                                savedStateB = machine.condition;
                                                break stepDone;
                                            }
                                        case -32:
                                            {
                                                // The static savedStateA becomes the operand of
                                                // execute(10).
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
                                                // A zero condition after execute(15) jumps to 53.
                                                machine.execute(15);
                                                if (machine.condition == 0) {
                                                    pc = 53;
                                                    continue;
                                                }
                                                break stepDone;
                                            }
                                        case -28:
                                            {
                                                // Writes the machine's condition into the static
                                                // savedStateA.
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(14);
                                                savedStateA = machine.condition;
                                                break stepDone;
                                            }
                                        case -27:
                                            {
                                                // The static savedStateB becomes the operand of
                                                // execute(10).
                                                machine.operand = savedStateB;
                                                machine.execute(10);
                                                break stepDone;
                                            }
                                        case -26:
                                            pc = 44;
                                            continue;
                                        case -25:
                                            // Ends the method normally; this is the only return.
                                            return;
                                        case -24:
                                            // Leads to the tail that reads a byte[] and an int and
                                            // calls a static (byte[], int) method.
                                            break bytesStep;
                                        case -23:
                                            {
                                                // Calls a no-argument method of the class decoded at
                                                // (846, 3576) on the value read; the result goes out
                                                // through the plain break.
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
                                                // The class's offset comes from keyTable[46] rather
                                                // than from a literal. The no-argument method name
                                                // is decoded from (860, 369).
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
                                                // The two values read, first and second, are the
                                                // arguments of a static method of the class at (853,
                                                // 1011) that returns Integer. That Integer becomes
                                                // the operand of execute(10).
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
                                            // Hands the error text over as a value; the program
                                            // decides what to do with it.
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
                                                // A zero condition after execute(35) jumps to 26.
                                                machine.execute(35);
                                                if (machine.condition == 0) {
                                                    pc = 26;
                                                    continue;
                                                }
                                                break stepDone;
                                            }
                                        case -15:
                                            {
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
                                                    // The same owner class and parameter types as case
                                                    // -20, but the name's checksum is keyTable[390] + 1.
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
                                                // The value read is handed back in its String form;
                                                // a null value throws NullPointerException through
                                                // the routing check.
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                machine.argument = machine.result.toString();
                                                break;
                                            }
                                        case -13:
                                            {
                                                // Calls a one-argument method of the class at (846,
                                                // 1792), with the first value read as the receiver
                                                // and the second as the argument.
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
                                                // Calls a no-argument method of the class at (850,
                                                // 2030); the name's offset is seed | 0xdca, 3567
                                                // with seed 37.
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
                                                // Constructs the class at (846, 1792) from one
                                                // argument of the decoded type.
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                Object parameter = machine.result;
                                                Object value;
                                                try {
                                                    Object[] args = {parameter};
                                                    byte[] caseTable = keyTable;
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
                                            // A log message prefix, followed by the tag in case
                                            // -9; both go to the machine as values.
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
                                                // Four values are read in order: the
                                                // KeyStoreManager, the Context, the String name and
                                                // the byte[] passed to createWrapKeyPair. The call's
                                                // result goes out through the plain break.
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
                                            // A fixed literal, used as it stands; isReady case -3
                                            // and importKey case -10 hand over the same literal.
                                            machine.argument = "BAo0O01I532oil";
                                            break;
                                        case -5:
                                            {
                                                // Passes one value straight back through the plain
                                                // break.
                                                machine.operand = 1;
                                                machine.execute(3);
                                                machine.execute(4);
                                                machine.argument = machine.result;
                                                break;
                                            }
                                        case -4:
                                            {
                                                // Calls the no-argument method decoded from (866,
                                                // 3474) on a value of the class at (846, 1603).
                                                // install's -5 tail, getTaInfo's -7 tail and
                                                // importKey's case -8 make the same call.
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
                                                // Reads one engine and hands over its WeakReference
                                                // to the Context, not the Context itself.
                                                machine.argument = ((ContextTaEngine) machine.result).contextRef;
                                                break;
                                            }
                                        case -2:
                                            // Hands the KeyStoreManager instance to the machine.
                                            machine.argument = KeyStoreManager.getInstance();
                                            break;
                                        case -1:
                                            pc = 39;
                                            continue;
                                        default:
                                            break stepDone;
                                    }
                                    // Cases that end with a plain break hand machine.argument over
                                    // here; break stepDone skips this.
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
                                // Tail of case -24: reads a byte[] first, then an int from
                                // execute(14).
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
                                // The int is autoboxed into the argument array and unboxed by
                                // reflection for the int parameter.
                                args[1] = flags;
                                args[0] = bytes;
                                // The static method belongs to the class at (850, 3862), checksum
                                // keyTable[3505]. Its name is decoded from (855, 3550, 57), and
                                // its parameter types are byte[] and int.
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
                                // The converted value is handed to the machine through execute(6),
                                // and the loop moves on to next.
                                machine.argument = converted;
                                machine.execute(6);
                            } catch (Throwable e1) {
                                e = e1;
                                break stepFailed;
                            }
                        }
                        try {
                            // Reached after break stepDone: the next instruction in sequence.
                            pc = next;
                            continue;
                        } catch (Throwable e1) {
                            e = e1;
                        }
                    }
                }
                // Only a failure of the class decoded from (850, 1585) with next 2..12, that is at
                // instructions 1 through 11, is handed back, resuming at 12. A failure of another
                // type, or one raised at instruction 20, is rethrown.
                if (!Class.forName(decodeString((short) 850, argumentOffset, (byte) keyTable[651])).isInstance(e) || next < 2 || next > 12) {
                    throw e;
                }
                machine.argument = e;
                // execute(27) hands the failure to the program before the jump to the handler.
                machine.execute(27);
                pc = 12;
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Rebuilds an encoded string from stringTable and stores it in out[0].
    private static void decodeStringInto(short length, int offset, int start, Object[] out) {
        // Rebuilds a string from stringTable. The size is length + 4, byte 0 is start + 100, and
        // each later byte i is byte i - 1 plus stringTable[offset + 4 + i] minus 10. Example:
        // length 1 gives 5 bytes that draw on stringTable[offset + 5 .. offset + 8]. Unlike
        // decodeString, the size grows with the key and the step adds the table byte.
        int tableIndex = offset + 4;
        int size = length + 4;
        byte[] table = stringTable;
        int value = start + 100;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int position;
        // With stringTable null, the first byte is shifted by tableIndex - 10. Only a one-byte
        // result (length -3) returns before a table read; longer results throw
        // NullPointerException.
        if (table == null) {
            position = 0;
            value = value + tableIndex - 10;
        } else {
            position = 0;
        }
        while (true) {
            tableIndex++;
            // tableIndex was advanced first, so byte 1 reads stringTable[offset + 5].
            bytes[position] = (byte) value;
            if (position == last) {
                // The result goes into out[0], with the same byte-to-char mapping as decodeString.
                // An empty out array throws ArrayIndexOutOfBoundsException.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            value = value + table[tableIndex] - 10;
        }
    }

    /**
     * Runs the 152-byte install program (key 717, offset 1641). Its cases can store the callback
     * in program (-2), create the wrap key pair (-3), hand over contextRef (-4) and run
     * importKey(Context) (-7); case -10 ends the method.
     */
    @Override
    @RequiresApi(api = 23)
    public final void install(OperationCallback callback) {
        try {
            // The callback goes into the machine here; case -2 reads it back and stores it on the
            // engine.
            StackMachine stackMachine = new StackMachine(this, callback);
            byte[] table = keyTable;
            // The table byte widens to the short checksum parameter without a cast; the value is
            // the same as with the (byte) cast used elsewhere.
            String strData = decodeString((short) 717, (short) 1641, table[12]);
            String dataStr = decodeString((short) 868, (short) 1585, table[10]);
            short classKey;
            short classSeed;
            Object[] dim;
            try {
                Object[] args = {dataStr};
                classKey = (short) 853;
                classSeed = (short) 3522;
                // The decoded method is invoked on the program text with the separator; its result
                // must be an Object[].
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
                    // The parser class is decoded for each element, and its static method turns
                    // the element into an object.
                    Class<?> parserClass = Class.forName(decodeString(parserKey, parserSeed, lookup[651]));
                    indexValue = seed;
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
                    // That object's no-argument method supplies the Integer opcode.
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
                // next may be overwritten by case -23 before break advance; the routing check
                // compares next with 29..33.
                int next = index + 1;
                Throwable failure;
                // storeArgument ends at execute(6), restoreA at the savedStateA operand, and
                // advance at index = next. caught and handled both lead to the routing check.
                handled: {
                    caught: {
                        advance: {
                            restoreA: {
                                storeArgument: {
                                    Object target;
                                    short ownerKey;
                                    short ownerSeed;
                                    try {
                                        switch (stackMachine.execute(dim2[index])) {
                                            case -24:
                                                index = 43;
                                                continue;
                                            case -23: {
                                                // After execute(24), next becomes 16 when the
                                                // condition is 1 and 28 otherwise; break advance
                                                // then jumps there.
                                                stackMachine.execute(24);
                                                int state = stackMachine.condition;
                                                next = 28;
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
                                                // A zero condition after execute(23) goes to 41;
                                                // otherwise execution continues at next.
                                                stackMachine.execute(23);
                                                index = stackMachine.condition == 0 ? 41 : next;
                                                continue;
                                            }
                                            case -19: {
                                                // Writes the machine's condition into the static
                                                // savedStateB.
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(14);
                                                savedStateB = stackMachine.condition;
                                                break advance;
                                            }
                                            case -18:
                                                // The tail sets the static savedStateA as the
                                                // operand and runs execute(10).
                                                break restoreA;
                                            case -17: {
                                                // Hands the engine's Object identity hash to the
                                                // machine as an operand.
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                stackMachine.operand = ((ContextTaEngine) stackMachine.result).superHashCode();
                                                stackMachine.execute(10);
                                                break advance;
                                            }
                                            case -16: {
                                                // The result of execute(17) is thrown inside the try
                                                // and is routed like any other failure.
                                                stackMachine.execute(17);
                                                throw (Throwable) stackMachine.result;
                                            }
                                            case -15:
                                                index = 44;
                                                continue;
                                            case -14:
                                                index = 46;
                                                continue;
                                            case -13: {
                                                // A zero condition after execute(15) jumps to 26.
                                                stackMachine.execute(15);
                                                if (stackMachine.condition == 0) {
                                                    index = 26;
                                                    continue;
                                                }
                                                break advance;
                                            }
                                            case -12: {
                                                // Writes the machine's condition into the static
                                                // savedStateA.
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(14);
                                                savedStateA = stackMachine.condition;
                                                break advance;
                                            }
                                            case -11: {
                                                // The static savedStateB becomes the operand of
                                                // execute(10).
                                                stackMachine.operand = savedStateB;
                                                stackMachine.execute(10);
                                                break advance;
                                            }
                                            case -10:
                                                // Ends install normally.
                                                return;
                                            case -9:
                                                index = 33;
                                                continue;
                                            case -8:
                                                index = 18;
                                                continue;
                                            case -7: {
                                                // Reads an engine and then a Context, and runs that
                                                // engine's importKey(Context) on this thread. A
                                                // throwable from it is routed like a failure of this
                                                // step.
                                                stackMachine.operand = 2;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                ContextTaEngine contextTaEngine = (ContextTaEngine) stackMachine.result;
                                                stackMachine.execute(4);
                                                contextTaEngine.importKey((Context) stackMachine.result);
                                                break advance;
                                            }
                                            case -6: {
                                                // Passes one value back unchanged through the
                                                // storeArgument tail and execute(6).
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                stackMachine.argument = stackMachine.result;
                                                break storeArgument;
                                            }
                                            case -5: {
                                                // Reads the receiver and picks the class at (846,
                                                // 1603); the plain break then runs the no-argument
                                                // call tail below.
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                target = stackMachine.result;
                                                ownerKey = (short) 846;
                                                ownerSeed = (short) 1603;
                                                break;
                                            }
                                            case -4: {
                                                // Hands over the engine's WeakReference to the
                                                // Context.
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                stackMachine.argument = ((ContextTaEngine) stackMachine.result).contextRef;
                                                stackMachine.execute(6);
                                                break advance;
                                            }
                                            case -3: {
                                                // Runs createWrapKeyPair on the engine read from the
                                                // machine, on this thread.
                                                stackMachine.operand = 1;
                                                stackMachine.execute(3);
                                                stackMachine.execute(4);
                                                ((ContextTaEngine) stackMachine.result).createWrapKeyPair();
                                                break advance;
                                            }
                                            case -2: {
                                                // Reads an engine and a callback; the callback is
                                                // stored in that engine's program field, where
                                                // getCallback can fetch it.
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
                                        // Failures from the switch, including those from importKey
                                        // and createWrapKeyPair, go to the routing check.
                                        failure = throwable;
                                        break caught;
                                    }
                                    Object value;
                                    try {
                                        byte[] lookup = keyTable;
                                        // Tail of case -5: invokes the no-argument method decoded
                                        // from (866, 3474) on the receiver read in that case.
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
                                        // The result is stored as the machine's argument, and the
                                        // storeArgument tail hands it over with execute(6).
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
                            try {
                                // restoreA tail: the static savedStateA is set as the operand, and
                                // execute(10) follows.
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
                            // Reached after break advance: continue at next, which case -23 may
                            // have redirected.
                            index = next;
                            continue;
                        } catch (Throwable throwable) {
                            failure = throwable;
                        }
                    }
                }
                // Only failures with next 29..33, that is at instructions 28 through 32, of any
                // type, are handed back, resuming at 27. For example, a failure at instruction 30
                // gives next 31 and resumes at 27, while one at instruction 5 is rethrown.
                if (next < 29 || next > 33) {
                    throw failure;
                }
                // The failure reaches the program through execute(27) before the jump to 27.
                stackMachine.argument = failure;
                stackMachine.execute(27);
                index = 27;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Runs the 108-byte readiness program (key 761, offset 417). Case -4 turns
     * KeyStoreManager.hasAlias into 1 or 0, and case -7 returns whether the machine's condition
     * after execute(29) is nonzero.
     */
    @Override
    public final boolean isReady() {
        try {
            // The machine holds only this engine; the manager and the alias string are supplied by
            // cases -2 and -3.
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
                // The decoded method is invoked on the program text with the separator; its result
                // must be an Object[].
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
                    // The parser class is decoded for each element, and its static method turns
                    // the element into an object.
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
                    // The no-argument call on that object yields the Integer opcode.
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
            // Execution runs until case -7 returns; no failure is handed back to the program.
            int index = 0;
            while (true) {
                int next = index + 1;
                Object param;
                // No try surrounds the step, so any failure leaves isReady through the outer
                // rethrow.
                switch (stackMachine.execute(dim2[index])) {
                    case -15:
                        index = 10;
                        continue;
                    case -14:
                        index = 33;
                        continue;
                    case -13: {
                        // A zero condition after execute(23) sets next to 32; otherwise next stays
                        // pc + 1. The break then steps to next.
                        stackMachine.execute(23);
                        if (stackMachine.condition == 0) {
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
                        // The same test, moving on to 21 when the condition is 0.
                        stackMachine.execute(23);
                        if (stackMachine.condition == 0) {
                            next = 21;
                        }
                        break;
                    }
                    case -9: {
                        // Writes the machine's condition into the static savedStateB.
                        stackMachine.operand = 1;
                        stackMachine.execute(3);
                        stackMachine.execute(14);
                        savedStateB = stackMachine.condition;
                        break;
                    }
                    case -8: {
                        // The static savedStateA becomes the operand of execute(10).
                        stackMachine.operand = savedStateA;
                        stackMachine.execute(10);
                        break;
                    }
                    case -7: {
                        // The boolean result is whether the machine's condition after execute(29)
                        // is nonzero.
                        stackMachine.execute(29);
                        return stackMachine.condition != 0;
                    }
                    case -6:
                        index = 12;
                        continue;
                    case -5:
                        index = 23;
                        continue;
                    case -4: {
                        // Reads the KeyStoreManager, then the alias, which must be a String; the
                        // boolean from hasAlias goes to the machine as 1 or 0.
                        stackMachine.operand = 2;
                        stackMachine.execute(3);
                        stackMachine.execute(4);
                        KeyStoreManager keyStoreManager = (KeyStoreManager) stackMachine.result;
                        stackMachine.execute(4);
                        stackMachine.operand = keyStoreManager.hasAlias((String) stackMachine.result) ? 1 : 0;
                        stackMachine.execute(10);
                        break;
                    }
                    case -3: {
                        // The same fixed literal that createWrapKeyPair case -6 and importKey case
                        // -10 hand over.
                        param = "BAo0O01I532oil";
                        stackMachine.argument = param;
                        stackMachine.execute(6);
                        break;
                    }
                    case -2: {
                        // Hands the KeyStoreManager instance to the machine as a value.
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

    /**
     * Runs the 185-byte program (key 684, offset 2048) with the alias and signature. Its
     * KeyStoreManager step is importKey in case -3, and case -12 turns the machine's condition
     * after execute(29) into the result.
     */
    @Override
    @RequiresApi(api = 23)
    public final boolean verify(String keyAlaisName, byte[] signature) throws SpecificCodeException {
        try {
            // The alias and byte array go into the machine; case -3 reads an alias and byte[] back
            // for KeyStoreManager.importKey.
            StackMachine sm = new StackMachine(this, keyAlaisName, signature);
            byte[] table = keyTable;
            String opText = decodeString((short) 684, (short) 2048, table[12]);
            // textKey (868) also keys the static two-argument method's name in the callStatic
            // tail. textSalt (1585) is the offset of the exception class tested by the routing
            // check.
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
                // The decoded method is invoked on the program text with the separator, and its
                // result is cast to Object[].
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
                    // The parser class is decoded for each token, and its static method turns the
                    // token into an object.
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
                    // Passing an empty Class[] and Object[] asks for and calls the no-argument
                    // method that yields the Integer opcode.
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
                // next is the failing instruction plus one, for the routing check; the handler may
                // replace it with 6 or 32.
                int next = pc + 1;
                // The switch breaks out to callStatic, storeFlag, throwResult or loadStateB to run
                // a tail. break step skips all of them, and failed leads to the routing check.
                step: {
                    Throwable e;
                    failed: {
                        loadStateB: {
                            throwResult: {
                                storeFlag: {
                                    callStatic: {
                                        try {
                                            switch (sm.execute(opCodes[pc])) {
                                                case -26:
                                                    pc = 49;
                                                    continue;
                                                case -25:
                                                    {
                                                        // A condition of 1 after execute(24) leads to 20;
                                                        // any other value leads to 33.
                                                        sm.execute(24);
                                                        int flag = sm.condition;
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
                                                        // A zero condition after execute(15) jumps to 47.
                                                        sm.execute(15);
                                                        if (sm.condition == 0) {
                                                            pc = 47;
                                                            continue;
                                                        }
                                                        break step;
                                                    }
                                                case -21:
                                                    {
                                                        // Writes the machine's condition into the static
                                                        // savedStateA.
                                                        sm.operand = 1;
                                                        sm.execute(3);
                                                        sm.execute(14);
                                                        savedStateA = sm.condition;
                                                        break step;
                                                    }
                                                case -20:
                                                    // The tail sets the static savedStateB as the
                                                    // operand and runs execute(10).
                                                    break loadStateB;
                                                case -19:
                                                    // The tail takes the result of execute(17) and
                                                    // throws it inside a try, so it goes through the
                                                    // routing check.
                                                    break throwResult;
                                                case -18:
                                                    pc = 50;
                                                    continue;
                                                case -17:
                                                    pc = 52;
                                                    continue;
                                                case -16:
                                                    {
                                                        // A zero condition after execute(23) jumps to 31.
                                                        sm.execute(23);
                                                        if (sm.condition == 0) {
                                                            pc = 31;
                                                            continue;
                                                        }
                                                        break step;
                                                    }
                                                case -15:
                                                    {
                                                        // Writes the machine's condition into the static
                                                        // savedStateB.
                                                        sm.operand = 1;
                                                        sm.execute(3);
                                                        sm.execute(14);
                                                        savedStateB = sm.condition;
                                                        break step;
                                                    }
                                                case -14:
                                                    // The static savedStateA becomes the operand, and
                                                    // the storeFlag tail runs execute(10).
                                                    sm.operand = savedStateA;
                                                    break storeFlag;
                                                case -13:
                                                    pc = 38;
                                                    continue;
                                                case -12:
                                                    {
                                                        // The result is whether the machine's condition
                                                        // after execute(29) is nonzero.
                                                        sm.execute(29);
                                                        return sm.condition != 0;
                                                    }
                                                case -11:
                                                    // The callStatic tail reads two values and calls the
                                                    // static two-argument int method.
                                                    break callStatic;
                                                case -10:
                                                    {
                                                        // The value read is handed back in its String form.
                                                        sm.operand = 1;
                                                        sm.execute(3);
                                                        sm.execute(4);
                                                        sm.argument = sm.result.toString();
                                                        break;
                                                    }
                                                case -9:
                                                    {
                                                        // The first value read is the receiver, the second
                                                        // the argument, for a one-argument method of the
                                                        // class at (846, 1792).
                                                        sm.operand = 2;
                                                        sm.execute(3);
                                                        sm.execute(4);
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
                                                        // Calls a no-argument method of the class at (850,
                                                        // 2030); the name's offset is seed | 0xdca, 3567
                                                        // with seed 37.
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
                                                        // Constructs the class at (846, 1792) from one
                                                        // argument of the decoded type.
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
                                                    // A log message prefix, handed over as a value with
                                                    // the text as it stands.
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
                                                        // Reads the manager, the alias and a byte[], and
                                                        // hands the boolean from importKey to the machine as
                                                        // 1 or 0 through execute(10).
                                                        sm.operand = 3;
                                                        sm.execute(3);
                                                        sm.execute(4);
                                                        KeyStoreManager manager = (KeyStoreManager) sm.result;
                                                        sm.execute(4);
                                                        String alias = (String) sm.result;
                                                        sm.execute(4);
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
                                            // Cases that break out of the switch hand sm.argument
                                            // over here; break step skips this.
                                            sm.execute(6);
                                            break step;
                                        } catch (Throwable e1) {
                                            e = e1;
                                            break failed;
                                        }
                                    }
                                    Object first;
                                    Object second;
                                    try {
                                        // callStatic tail: the first value read becomes the first
                                        // argument and the second value the second.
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
                                        Object[] args = new Object[2];
                                        args[1] = second;
                                        args[0] = first;
                                        byte[] currentTable = keyTable;
                                        // The owner class is decoded from (853, 1011) with
                                        // checksum keyTable[3505], and the name from (868, 3537,
                                        // 57). The method must return a non-null Integer.
                                        Class<?> owner = Class.forName(decodeString(classKey, (short) 1011, currentTable[3505]));
                                        String methodName = decodeString(textKey, (short) 3537, (byte) 57);
                                        Class[] parameterTypes = new Class[2];
                                        parameterTypes[0] = Class.forName(decodeString(classKey, classSalt, currentTable[651]));
                                        parameterTypes[1] = Class.forName(decodeString(classKey, classSalt, currentTable[651]));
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
                                    // storeFlag tail: execute(10) consumes the operand set by case
                                    // -14 or by the callStatic tail.
                                    sm.execute(10);
                                    break step;
                                } catch (Throwable e1) {
                                    e = e1;
                                    break failed;
                                }
                            }
                            try {
                                // throwResult tail: the machine's result is thrown, and the catch
                                // below routes it.
                                sm.execute(17);
                                throw (Throwable) sm.result;
                            } catch (Throwable e1) {
                                e = e1;
                                break failed;
                            }
                        }
                        try {
                            // loadStateB tail: the static savedStateB becomes the operand of
                            // execute(10).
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
                    // A failure of the class decoded from (850, 1585) with next 1..6 resumes at 6.
                    // Otherwise, any failure with next 34..38 resumes at 32, and everything else
                    // is rethrown. For example, a failure at instruction 35 gives next 36 and
                    // resumes at 32.
                    if (Class.forName(decodeString((short) 850, textSalt, keyTable[651])).isInstance(e) && next >= 1
                            && next <= 6) {
                        next = 6;
                    } else {
                        if (next < 34 || next > 38) {
                            throw e;
                        }
                        next = 32;
                    }
                    // The failure reaches the program through execute(27); the loop then continues
                    // at the handler index held in next.
                    sm.argument = e;
                    sm.execute(27);
                }
                // Used after a normal step and after a handed-back failure alike.
                pc = next;
            }
        } catch (Throwable thrown) {
            // sneakyThrow is the same unchecked rethrow; checked throwables other than
            // SpecificCodeException leave verify this way without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs the 160-byte program (key 709, offset 1814) with the alias, the shared secret and the
     * data. Case -2 forwards five machine values to runScript, and case -5 returns the machine's
     * byte[] result.
     */
    @Override
    public final byte[] encrypt(String keyAlaisName, byte[] sharedSecret, byte[] data) {
        try {
            // The three arguments go into the machine; case -2 later reads an engine, an alias,
            // two byte arrays and an int back for runScript.
            StackMachine sm = new StackMachine(this, keyAlaisName, sharedSecret, data);
            byte[] table = keyTable;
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
                // The decoded method is invoked on the program text with the separator; its
                // Object[] result supplies the tokens.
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
                    // The parser class is decoded for each token, and its static method turns the
                    // token into an object.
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
                    // The no-argument call on that object yields the Integer opcode.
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
                // next is compared with 23..27 by the routing check, unless case -16 has already
                // used it for its jump.
                int next = pc + 1;
                Throwable e;
                // Every case ends in continue, return or throw, except the unreachable catch in
                // case -7, so the code after the try runs only with e set to a failure.
                try {
                    switch (sm.execute(opCodes[pc])) {
                        case -19:
                            pc = 46;
                            continue;
                        case -18:
                            {
                                // After execute(24), a condition of 30 jumps to 1 and any other
                                // value to 37.
                                sm.execute(24);
                                int flag = sm.condition;
                                pc = 37;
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
                                // After execute(24), a condition of 1 jumps to 22 and any other
                                // value to 9, reusing next to hold the target.
                                sm.execute(24);
                                int flag = sm.condition;
                                next = 9;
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
                                // A zero condition after execute(23) goes to 36; otherwise
                                // execution goes on to next.
                                sm.execute(23);
                                pc = sm.condition == 0 ? 36 : next;
                                continue;
                            }
                        case -12:
                            {
                                // Reads the engine and hands its Object identity hash to the
                                // machine as the operand of execute(10).
                                sm.operand = 1;
                                sm.execute(3);
                                sm.execute(4);
                                sm.operand = ((ContextTaEngine) sm.result).superHashCode();
                                sm.execute(10);
                                pc = next;
                                continue;
                            }
                        case -11:
                            {
                                // The result of execute(17) is thrown inside the try and reaches
                                // the routing check.
                                sm.execute(17);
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
                                // A zero condition after execute(23) jumps to 20.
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
                                // Assigning the operand cannot throw, so this catch is not reached
                                // in practice; the step writes the machine's condition into the
                                // static savedStateB.
                                try {
                                    sm.operand = 1;
                                } catch (Throwable e1) {
                                    e = e1;
                                    break;
                                }
                                sm.execute(3);
                                sm.execute(14);
                                savedStateB = sm.condition;
                                pc = next;
                                continue;
                            }
                        case -6:
                            {
                                // The static savedStateA becomes the operand of execute(10).
                                sm.operand = savedStateA;
                                sm.execute(10);
                                pc = next;
                                continue;
                            }
                        case -5:
                            {
                                // The result of execute(17), cast to byte[], is returned; this is
                                // encrypt's only return.
                                sm.execute(17);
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
                                // Five values are read: the engine, the alias, two byte arrays
                                // and, last, an int from execute(14). runScript's byte[] result is
                                // handed back to the machine.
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
                                sm.argument = engine.runScript(alias, secret, payload, sm.condition);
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
                // Only failures with next 23..27, that is at instructions 22 through 26, of any
                // type, are handed back, resuming at 21. For example, a failure at instruction 24
                // gives next 25 and resumes at 21.
                if (next < 23 || next > 27) {
                    throw e;
                }
                // The failure reaches the program through execute(27) before the jump to
                // instruction 21.
                sm.argument = e;
                sm.execute(27);
                pc = 21;
            }
        } catch (Throwable thrown) {
            // Failures the routing check rethrew leave encrypt unchanged; checked ones are not
            // declared.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes the instruction program and runs it on the stack machine.
    @Override
    public final boolean checkKey(String keyAlias, byte[] rawKey) throws SpecificCodeException {
        try {
            // The alias and raw key go into the machine. The program, 215 bytes long (key 654,
            // offset 155), reads the KeyStoreManager values back for case -12.
            final StackMachine vm = new StackMachine(this, keyAlias, rawKey);
            byte[] table = keyTable;
            String program = decodeString((short) 654, (short) 155, table[12]);
            String separator = decodeString((short) 868, (short) 1585, table[10]);

            Object[] tokens;
            try {
                // The receiver class is the one decoded from (853, 3522); the decoded method is
                // invoked on the program text with the separator as its only argument.
                Class<?> receiverType = Class.forName(decodeString((short) 853, (short) 3522, table[651]));
                tokens = (Object[]) receiverType.getMethod(decodeString((short) 864, (short) 524, table[0]),
                        Class.forName(decodeString((short) 853, (short) 3522, table[651])))
                        .invoke(program, new Object[]{separator});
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
                Object boxed;
                try {
                    // table is reset to keyTable for each token; it is the same array, so the
                    // decoded names do not change between tokens.
                    table = keyTable;
                    // The parser's static method is found by its decoded name, with the checksum
                    // seed << 1 (74 with seed 37).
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
                    // getMethod and invoke with no extra arguments select and call the no-argument
                    // method; its Integer result is unboxed into the opcode.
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

            int pc = 0;
            while (true) {
                // next is the failing instruction plus one, which the routing check compares with
                // 1..19.
                int next = pc + 1;
                Throwable failure;
                try {
                    // break step skips the execute(6) below and moves on to next; a plain break
                    // from the switch hands vm.argument to the machine first.
                    step:
                    {
                        switch (vm.execute(opcodes[pc])) {
                            case -33:
                                pc = 1;
                                continue;
                            case -32:
                                pc = 60;
                                continue;
                            case -31: {
                                // A zero condition after execute(15) jumps to 59.
                                vm.execute(15);
                                if (vm.condition == 0) {
                                    pc = 59;
                                    continue;
                                }
                                break step;
                            }
                            case -30: {
                                // Writes the machine's condition into the static savedStateA.
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(14);
                                savedStateA = vm.condition;
                                break step;
                            }
                            case -29: {
                                // The static savedStateB becomes the operand of execute(10).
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
                                // A zero condition after execute(23) jumps to 49.
                                vm.execute(23);
                                if (vm.condition == 0) {
                                    pc = 49;
                                    continue;
                                }
                                break step;
                            }
                            case -25: {
                                // Writes the machine's condition into the static savedStateB.
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(14);
                                savedStateB = vm.condition;
                                break step;
                            }
                            case -24: {
                                // The static savedStateA becomes the operand of execute(10).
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
                                // Two values are read for the static two-argument method of the
                                // class at (853, 1011); its Integer result becomes the operand of
                                // execute(10).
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
                                vm.operand = value;
                                vm.execute(10);
                                break step;
                            }
                            case -20: {
                                // The value read is handed back in its String form.
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(4);
                                vm.argument = vm.result.toString();
                                break;
                            }
                            case -19: {
                                // A one-argument method of the class at (846, 1792) is called with
                                // the first value read as the receiver and the second as the
                                // argument.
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
                                // Calls a no-argument method of the class at (850, 2030); the
                                // name's offset is seed | 0xdca, 3567 with seed 37.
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
                                // Constructs the class at (846, 1792) from one argument of the
                                // decoded type.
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
                                // This log prefix and the tag in case -15 are plain values handed
                                // to the machine.
                                vm.argument = "catch exception when import access key ";
                                break;
                            case -15:
                                vm.argument = "KeyStoreTA";
                                break;
                            case -14:
                                pc = 31;
                                continue;
                            case -13: {
                                // The result is whether the machine's condition after execute(29)
                                // is nonzero; this is checkKey's only return.
                                vm.execute(29);
                                return vm.condition != 0;
                            }
                            case -12: {
                                // Four values are read in order: the manager, the key id, a
                                // KeyStore.SecretKeyEntry and a KeyProtection. The boolean from
                                // setSecretKeyEntry goes to the machine as 1 or 0.
                                vm.operand = 4;
                                vm.execute(3);
                                vm.execute(4);
                                KeyStoreManager manager = (KeyStoreManager) vm.result;
                                vm.execute(4);
                                String keyId = (String) vm.result;
                                vm.execute(4);
                                KeyStore.SecretKeyEntry keyEntry = (KeyStore.SecretKeyEntry) vm.result;
                                vm.execute(4);
                                vm.operand = manager.setSecretKeyEntry(keyId, keyEntry,
                                        (KeyProtection) vm.result) ? 1 : 0;
                                vm.execute(10);
                                break step;
                            }
                            case -11:
                                // Hands the KeyStoreManager instance to the machine as a value.
                                vm.argument = KeyStoreManager.getInstance();
                                break;
                            case -10: {
                                // Calls a no-argument method of the class at (822, 3476), checksum
                                // keyTable[3505], whose name is decoded with checksum
                                // keyTable[1620].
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
                                // Constructs the same class at (822, 3476) through an int
                                // constructor, with the machine's condition as the argument.
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(14);
                                int size = vm.condition;
                                Object instance;
                                try {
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
                                // Constructs the class at (832, seed | 0x790) — offset 1973 with
                                // seed 37 — through a one-argument constructor whose parameter
                                // type is decoded at (847, 2009).
                                vm.operand = 1;
                                vm.execute(3);
                                vm.execute(4);
                                Object argument = vm.result;
                                Object instance;
                                try {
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
                                // Reads a byte[] and then another value, and constructs the class
                                // at (838, 120) through its (byte[], decoded type) constructor
                                // with them.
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
                                // Hands over the standard JCA algorithm name for HMAC with
                                // SHA-256.
                                vm.argument = "HmacSHA256";
                                break;
                            case -5:
                                pc = 19;
                                continue;
                            case -4:
                                pc = 6;
                                continue;
                            case -3: {
                                // A zero condition after execute(117) jumps to 5.
                                vm.execute(117);
                                if (vm.condition == 0) {
                                    pc = 5;
                                    continue;
                                }
                                break step;
                            }
                            case -2: {
                                // Reads a static int field: the class is decoded from (845, seed |
                                // 0x252), offset 631 with seed 37, and the field name from (862,
                                // 3468) with checksum keyTable[20]. getInt(null) works only for a
                                // static field.
                                short nameKey = (short) (seed | 0x252);
                                table = keyTable;
                                Field field = Class.forName(decodeString((short) 845, nameKey, table[3505]))
                                        .getField(decodeString((short) 862, (short) 3468, table[20]));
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
                        // Plain breaks from the switch reach this hand-over; break step skips it.
                        vm.execute(6);
                    }
                    // A normal step moves on to the next instruction in sequence.
                    pc = next;
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }

                // Only failures inside the guarded instruction range go to the handler at 20.
                table = keyTable;
                // The two ranges join: a failure of the class decoded from (850, 1585) with next
                // 1..19, that is at instructions 0 through 18, is handed back, resuming at 20. For
                // example, a failure at instruction 7 gives next 8 and resumes at 20; any other
                // failure is rethrown.
                if ((!Class.forName(decodeString((short) 850, (short) 1585, table[651])).isInstance(failure)
                        || next < 1 || next > 6)
                        && (!Class.forName(decodeString((short) 850, (short) 1585, table[651])).isInstance(failure)
                        || next < 6 || next > 19)) {
                    throw failure;
                }
                // The failure reaches the program through execute(27) before the jump to
                // instruction 20.
                vm.argument = failure;
                vm.execute(27);
                pc = 20;
            }
        } catch (Throwable undeclared) {
            // Failures that are not handed back leave checkKey unchanged; checked ones are not
            // declared.
            throw rethrow(undeclared);
        }
    }

    // Decodes an opcode program and interprets it on a StackMachine; the program yields the result.
    @Override
    public final TaInfo getTaInfo() {
        try {
            // The machine holds only this engine; cases -2, -6 and -13 read engines back from it.
            StackMachine machine = new StackMachine(this);
            byte[] table = keyTable;
            // Key 651 gives a 218-byte program starting at offset 2241.
            String programText = decodeString((short) 651, (short) 2241, (byte) table[12]);
            String textArgument = decodeString((short) 868, (short) 1585, (byte) table[10]);
            short classCodeA;
            short classCodeB;
            Object[] tokens;
            try {
                Object[] args = {textArgument};
                classCodeA = (short) 853;
                classCodeB = (short) 3522;
                // The decoded method is invoked on the program text with the separator, and its
                // result is cast to Object[].
                tokens = (Object[]) Class.forName(decodeString(classCodeA, classCodeB, (byte) table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, (byte) table[0]),
                        Class.forName(decodeString(classCodeA, classCodeB, (byte) table[651]))).invoke(programText, args);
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
                    // The parser class is decoded for each token, and its static method turns the
                    // token into an object.
                    Class<?> parserClass = Class.forName(decodeString(parserCodeA, parserCodeB, (byte) loopTable[651]));
                    seedValue = seed;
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
                    // That object's no-argument method yields the Integer opcode.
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
                // nextPc is compared with 42..45 by the routing check at the bottom.
                int nextPc = pc + 1;
                Throwable failure;
                // reflectOnResult leads to the no-argument call tail, finishArgument to
                // execute(6), jumpTo20 to pc = 20, restoreSavedB to the savedStateB operand, and
                // advance to nextPc. failed and failedOuter both lead to the routing check.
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
                                                switch (machine.execute(opcodes[pc])) {
                                                    case -31:
                                                        pc = 61;
                                                        continue;
                                                    case -30:
                                                        {
                                                            // The machine's condition after execute(24) is kept;
                                                            // after the plain break, a nonzero value jumps to 20
                                                            // and zero jumps to 13.
                                                            machine.execute(24);
                                                            condition = machine.condition;
                                                            break;
                                                        }
                                                    case -29:
                                                        pc = 56;
                                                        continue;
                                                    case -28:
                                                        {
                                                            // After execute(24), a condition other than 52 jumps
                                                            // to 41, and 52 jumps to 27.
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
                                                            // A zero condition after execute(15) jumps to 54.
                                                            machine.execute(15);
                                                            if (machine.condition == 0) {
                                                                pc = 54;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -24:
                                                        {
                                                            // Writes the machine's condition into the static
                                                            // savedStateA.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(14);
                                                            savedStateA = machine.condition;
                                                            break advance;
                                                        }
                                                    case -23:
                                                        // The tail sets the static savedStateB as the
                                                        // operand of execute(10).
                                                        break restoreSavedB;
                                                    case -22:
                                                        {
                                                            // The result of execute(17) is thrown inside the try
                                                            // and reaches the routing check.
                                                            machine.execute(17);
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
                                                            // A zero condition after execute(23) jumps to 39.
                                                            machine.execute(23);
                                                            if (machine.condition == 0) {
                                                                pc = 39;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -18:
                                                        {
                                                            // Writes the machine's condition into the static
                                                            // savedStateB.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(14);
                                                            savedStateB = machine.condition;
                                                            break advance;
                                                        }
                                                    case -17:
                                                        {
                                                            // The static savedStateA becomes the operand of
                                                            // execute(10).
                                                            machine.operand = savedStateA;
                                                            machine.execute(10);
                                                            break advance;
                                                        }
                                                    case -16:
                                                        {
                                                            // The method returns the result of execute(17), cast
                                                            // to TaInfo.
                                                            machine.execute(17);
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
                                                            // Reads an engine and a TaInfo, and stores the
                                                            // TaInfo in that engine's result field, which case
                                                            // -2 can hand out later.
                                                            machine.operand = 2;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            ContextTaEngine engine = (ContextTaEngine) machine.result;
                                                            machine.execute(4);
                                                            engine.result = (TaInfo) machine.result;
                                                            break advance;
                                                        }
                                                    case -12:
                                                        {
                                                            // Builds a TaInfo from the Context read from the
                                                            // machine; the finishArgument tail hands it over
                                                            // with execute(6).
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            machine.argument = TaInfo.create((Context) machine.result);
                                                            break finishArgument;
                                                        }
                                                    case -11:
                                                        {
                                                            // Passes one value straight back through the
                                                            // finishArgument tail.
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
                                                            // A zero condition after execute(36) jumps to 12.
                                                            machine.execute(36);
                                                            if (machine.condition == 0) {
                                                                pc = 12;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -7:
                                                        {
                                                            // Reads the receiver and picks the class at (846,
                                                            // 1603) for the no-argument call tail.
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
                                                            // Hands over the engine's WeakReference to the
                                                            // Context.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            machine.argument = ((ContextTaEngine) machine.result).contextRef;
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -5:
                                                        // The tail sets pc to 20 and continues.
                                                        break jumpTo20;
                                                    case -4:
                                                        pc = 6;
                                                        continue;
                                                    case -3:
                                                        {
                                                            // A zero condition after execute(35) jumps to 5.
                                                            machine.execute(35);
                                                            if (machine.condition == 0) {
                                                                pc = 5;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -2:
                                                        {
                                                            // Hands over the TaInfo stored in the engine's
                                                            // result field, which is null until case -13 has
                                                            // stored one.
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
                                            // Runs only after case -30's plain break, which is the
                                            // only path to this point.
                                            if (condition != 0) {
                                                break jumpTo20;
                                            }
                                            pc = 13;
                                            continue;
                                        }
                                        Object invoked;
                                        try {
                                            byte[] currentTable = keyTable;
                                            // Invokes the no-argument method decoded from (866,
                                            // 3474), the same call install, createWrapKeyPair and
                                            // importKey make, on the value read in case -7.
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
                                        // finishArgument tail: execute(6) hands over the value set
                                        // by case -12, case -11 or the call tail.
                                        machine.execute(6);
                                        break advance;
                                    } catch (Throwable e) {
                                        failure = e;
                                        break failed;
                                    }
                                }
                                try {
                                    pc = 20;
                                    continue;
                                } catch (Throwable e) {
                                    failure = e;
                                    break failed;
                                }
                            }
                            try {
                                // restoreSavedB tail: the static savedStateB becomes the operand
                                // of execute(10).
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
                            // A normal step moves on to the next instruction in sequence.
                            pc = nextPc;
                            continue;
                        } catch (Throwable e) {
                            failure = e;
                        }
                    }
                }
                // Only failures raised inside the protected range are handed to the program.
                if (nextPc < 42 || nextPc > 45) {
                    // Only failures with nextPc 42..45, that is at instructions 41 through 44, of
                    // any type, are handed back, resuming at 40. For example, a failure at
                    // instruction 43 gives nextPc 44 and resumes at 40; one at instruction 10 is
                    // rethrown.
                    throw failure;
                }
                // pc is set before the hand-over, and the loop then starts its next round at
                // instruction 40.
                pc = 40;
                machine.argument = failure;
                machine.execute(27);
            }
        } catch (Throwable undeclared$) {
            // Every throwable, checked or not, leaves through rethrow, so getTaInfo needs no
            // throws clause.
            throw rethrow(undeclared$);
        }
    }

    /**
     * Runs the 317-byte import program (key 552, offset 654) with the name and data. Cases reach
     * KeyStoreManager.importKey (-16), getKeyPair (-13) and importWrappedKey (-11), and two static
     * calls on classes from KeyLoader.loadClass (-15, -2). Case -12 returns the machine's
     * condition as a boolean.
     */
    @Override
    public final boolean importKey(String name, byte[] data) {
        try {
            // The name and data go into the machine; cases -16, -13 and -11 read aliases and byte
            // arrays back from it.
            StackMachine machine = new StackMachine(this, name, data);
            byte[] table = keyTable;
            String encodedProgram = decodeString((short) 552, (short) 654, table[12]);
            // delimiterOffset (868) also keys the static two-argument method name in case -24.
            // delimiterKey (1585) is the offset of the exception class tested in the catch block.
            short delimiterOffset = (short) 868;
            short delimiterKey = (short) 1585;
            String delimiter = decodeString(delimiterOffset, delimiterKey, table[10]);
            short argTypeOffset = (short) 853;
            short argTypeKey = (short) 3522;
            Object[] parts;
            try {
                Object[] args = {delimiter};
                // The decoded method is invoked on the program text with the separator; its result
                // must be an Object[].
                parts = (Object[]) Class.forName(decodeString(argTypeOffset, argTypeKey, table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, table[0]),
                                Class.forName(decodeString(argTypeOffset, argTypeKey, table[651])))
                        .invoke(encodedProgram, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int[] instructions = new int[parts.length];
            for (int index = 0; index < parts.length; index++) {
                Object part = parts[index];
                // These values are set outside the try here, unlike in the other methods; they are
                // the same for every part.
                short numberOffset = (short) 852;
                short numberKey = (short) 377;
                byte[] numberTable = keyTable;
                int seedValue = seed;
                Object number;
                try {
                    Object[] args = {part};
                    // The parser class is decoded for each part, and its static method turns the
                    // part into an object.
                    Class<?> numberClass = Class.forName(decodeString(numberOffset, numberKey, numberTable[651]));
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
                    // getMethod treats a null Class[] as no parameters, and invoke accepts a null
                    // Object[] for a no-argument method; the Integer result is unboxed into the
                    // instruction.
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
                instructions[index] = intValue;
            }
            // Runs the decoded instruction list; each opcode either falls through to the next step or jumps.
            int pc = 0;
            while (true) {
                // next is the failing instruction plus one; the catch block compares it with its
                // ranges.
                int next = pc + 1;
                try {
                    // A failure here, including an index past the instruction array, goes to the
                    // catch block below.
                    int opcode = machine.execute(instructions[pc]);
                    switch (opcode) {
                        case -45:
                            pc = 85;
                            continue;
                        case -44: {
                            // A condition of 1 after execute(24) jumps to 15; any other value to
                            // 45.
                            machine.execute(24);
                            int condition = machine.condition;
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
                            // condition != 29 && condition == 79 amounts to condition == 79, which
                            // jumps to 1; any other value jumps to 68.
                            machine.execute(24);
                            int condition = machine.condition;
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
                            // The test amounts to condition == 67, which jumps to 45; any other
                            // value jumps to 15.
                            machine.execute(24);
                            int condition = machine.condition;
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
                            // A zero condition after execute(15) jumps to 74.
                            machine.execute(15);
                            if (machine.condition == 0) {
                                pc = 74;
                                continue;
                            }
                            break;
                        }
                        case -36: {
                            // The result of execute(17) is thrown inside the try and goes through
                            // the catch block's range checks.
                            machine.execute(17);
                            throw (Throwable) machine.result;
                        }
                        case -35:
                            pc = 81;
                            continue;
                        case -34:
                            pc = 83;
                            continue;
                        case -33: {
                            // A zero condition after execute(15) jumps to 66.
                            machine.execute(15);
                            if (machine.condition == 0) {
                                pc = 66;
                                continue;
                            }
                            break;
                        }
                        case -32: {
                            // Writes the machine's condition into the static savedStateA.
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(14);
                            savedStateA = machine.condition;
                            break;
                        }
                        case -31: {
                            // The static savedStateB becomes the operand of execute(10).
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
                            // A zero condition after execute(23) jumps to 54.
                            machine.execute(23);
                            if (machine.condition == 0) {
                                pc = 54;
                                continue;
                            }
                            break;
                        }
                        case -27: {
                            // Writes the machine's condition into the static savedStateB.
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(14);
                            savedStateB = machine.condition;
                            break;
                        }
                        case -26: {
                            // The static savedStateA becomes the operand of execute(10).
                            machine.operand = savedStateA;
                            machine.execute(10);
                            break;
                        }
                        case -25:
                            pc = 56;
                            continue;
                        case -24: {
                            // Two values are read for the static two-argument method of the class
                            // at (853, 1011); its Integer result becomes the operand of
                            // execute(10).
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
                                intValue = (Integer) target.getMethod(methodName, types).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            machine.operand = intValue;
                            machine.execute(10);
                            break;
                        }
                        case -23: {
                            // The value read is handed back in its String form.
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
                            machine.argument = machine.result.toString();
                            machine.execute(6);
                            break;
                        }
                        case -22: {
                            // A one-argument method of the class at (846, 1792) is called with the
                            // first value read as the receiver and the second as the argument.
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
                            machine.argument = value;
                            machine.execute(6);
                            break;
                        }
                        case -21: {
                            // Calls a no-argument method of the class at (850, 2030); the name's
                            // offset is seed | 0xdca, 3567 with seed 37.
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
                            machine.argument = value;
                            machine.execute(6);
                            break;
                        }
                        case -20: {
                            // Constructs the class at (846, 1792) from one argument of the decoded
                            // type.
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
                            machine.argument = value;
                            machine.execute(6);
                            break;
                        }
                        case -19:
                            // This log prefix and the tag in case -18 are values handed to the
                            // machine; nothing here logs them.
                            machine.argument = "catch exception when importWrappedKey ";
                            machine.execute(6);
                            break;
                        case -18:
                            machine.argument = "KeyStoreTA";
                            machine.execute(6);
                            break;
                        case -17:
                            pc = 43;
                            continue;
                        case -16: {
                            // Reads the manager, the alias and a byte[]; the boolean from
                            // importKey goes to the machine as 1 or 0.
                            machine.operand = 3;
                            machine.execute(3);
                            machine.execute(4);
                            KeyStoreManager agent = (KeyStoreManager) machine.result;
                            machine.execute(4);
                            String alias = (String) machine.result;
                            machine.execute(4);
                            machine.operand = agent.importKey(alias, (byte[]) machine.result) ? 1 : 0;
                            machine.execute(10);
                            break;
                        }
                        case -15: {
                            // Reads a PrivateKey and then a byte[], and passes them to the static
                            // method O000000o(PrivateKey, byte[]) of the class returned by
                            // KeyLoader.loadClass.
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
                                // The three loadClass arguments come from platform calls on fixed
                                // inputs.
                                char classIndex = (char) View.MeasureSpec.getMode(0);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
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
                            machine.argument = value;
                            machine.execute(6);
                            break;
                        }
                        case -14: {
                            // The class's offset comes from keyTable[46], as in createWrapKeyPair
                            // case -22, but the method name is decoded from offset 2232 instead of
                            // 369.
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
                            machine.argument = value;
                            machine.execute(6);
                            break;
                        }
                        case -13: {
                            // Reads the manager and an alias, which must be a String, and hands
                            // the result of getKeyPair to the machine.
                            machine.operand = 2;
                            machine.execute(3);
                            machine.execute(4);
                            KeyStoreManager agent = (KeyStoreManager) machine.result;
                            machine.execute(4);
                            machine.argument = agent.getKeyPair((String) machine.result);
                            machine.execute(6);
                            break;
                        }
                        case -12: {
                            // The result is whether the machine's condition after execute(29) is
                            // nonzero; this is the method's only return.
                            machine.execute(29);
                            return machine.condition != 0;
                        }
                        case -11: {
                            // Five values are read in order: the manager, the Context, the byte[]
                            // payload, the alias and a second String. The boolean from
                            // importWrappedKey goes to the machine as 1 or 0.
                            machine.operand = 5;
                            machine.execute(3);
                            machine.execute(4);
                            KeyStoreManager agent = (KeyStoreManager) machine.result;
                            machine.execute(4);
                            Context context = (Context) machine.result;
                            machine.execute(4);
                            byte[] payload = (byte[]) machine.result;
                            machine.execute(4);
                            String alias = (String) machine.result;
                            machine.execute(4);
                            machine.operand = agent.importWrappedKey(context, payload, alias,
                                    (String) machine.result) ? 1 : 0;
                            machine.execute(10);
                            break;
                        }
                        case -10:
                            // The same fixed literal that isReady and createWrapKeyPair hand over.
                            machine.argument = "BAo0O01I532oil";
                            machine.execute(6);
                            break;
                        case -9: {
                            // Passes one value straight back through execute(6).
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
                            machine.argument = machine.result;
                            machine.execute(6);
                            break;
                        }
                        case -8: {
                            // Calls the no-argument method decoded from (866, 3474) on a value of
                            // the class at (846, 1603).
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
                            machine.argument = value;
                            machine.execute(6);
                            break;
                        }
                        case -7: {
                            // Hands over the engine's WeakReference to the Context.
                            machine.operand = 1;
                            machine.execute(3);
                            machine.execute(4);
                            machine.argument = ((ContextTaEngine) machine.result).contextRef;
                            machine.execute(6);
                            break;
                        }
                        case -6:
                            // Hands the KeyStoreManager instance to the machine.
                            machine.argument = KeyStoreManager.getInstance();
                            machine.execute(6);
                            break;
                        case -5:
                            pc = 86;
                            continue;
                        case -4:
                            pc = 88;
                            continue;
                        case -3: {
                            // A zero condition after execute(15) jumps to 4.
                            machine.execute(15);
                            if (machine.condition == 0) {
                                pc = 4;
                                continue;
                            }
                            break;
                        }
                        case -2: {
                            // Calls the static no-argument method O00000oO of the class from
                            // KeyLoader.loadClass, whose arguments come from platform calls on
                            // fixed inputs. Its Boolean result must be non-null and goes to the
                            // machine as 1 or 0.
                            int booleanValue;
                            try {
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
                    short errorTypeOffset = (short) 850;
                    byte[] errorTable = keyTable;
                    // A failure of the class decoded from (850, 1585) with next 1..26 or 68..75
                    // resumes at 26; the first three ranges join into 1..26.
                    if (Class.forName(decodeString(errorTypeOffset, delimiterKey, errorTable[651])).isInstance(e) && next >= 1 && next <= 5
                            || Class.forName(decodeString(errorTypeOffset, delimiterKey, errorTable[651])).isInstance(e) && next >= 5 && next <= 15
                            || Class.forName(decodeString(errorTypeOffset, delimiterKey, errorTable[651])).isInstance(e) && next >= 15 && next <= 26
                            || Class.forName(decodeString(errorTypeOffset, delimiterKey, errorTable[651])).isInstance(e) && next >= 68 && next <= 75) {
                        pc = 26;
                    } else {
                        // Any other failure with next 69..75 resumes at 67, and everything else is
                        // rethrown. For example, a failure of another type at instruction 70 gives
                        // next 71 and resumes at 67, while the same failure at instruction 10 is
                        // rethrown.
                        if (next < 69 || next > 75) {
                            throw e;
                        }
                        pc = 67;
                    }
                    // The failure reaches the program through execute(27); continue keeps the
                    // handler index in pc instead of next.
                    machine.argument = e;
                    machine.execute(27);
                    continue;
                }
                // A normal step moves on to the next instruction in sequence.
                pc = next;
            }
        } catch (Throwable undeclared$) {
            // Every Throwable, checked ones included, leaves through rethrow. This is why the
            // method declares no exceptions.
            throw rethrow(undeclared$);
        }
    }

    /** @see TaEngine#decrypt */
    @Override public final byte[] decrypt(String alias,
                        byte[] encryptedText,
                        byte[] info) {
        try {
            // The alias and the two byte arrays go into the machine; case -2 reads an engine, an
            // alias, two byte arrays and an int back for runScript.
            StackMachine stackMachine = new StackMachine(this, alias, encryptedText, info);
            byte[] table = keyTable;
            // Key 732 gives a 137-byte program at offset 3326; passing a plain int as the offset
            // is the same as the short casts elsewhere.
            String receiverText = decodeString((short) 732, 3326, table[12]);
            String argumentText = decodeString((short) 868, 1585, table[10]);
            short typeKey;
            short typeSalt;
            Object[] parts;
            try {
                Object[] params = {argumentText};
                typeKey = (short) 853;
                typeSalt = (short) 3522;
                // The decoded method is invoked on the program text with the separator; its result
                // must be an Object[].
                parts = (Object[]) Class.forName(decodeString(typeKey, typeSalt, table[651]))
                        .getMethod(decodeString((short) 864, 524, table[0]),
                                Class.forName(decodeString(typeKey, typeSalt, table[651])))
                        .invoke(receiverText, params);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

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
                    // The parser class is decoded for each part, and its static method turns the
                    // part into an object.
                    Class<?> owner = Class.forName(decodeString(ownerKey, ownerSalt, ownerTable[651]));
                    currentSeed = seed;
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
                    // The no-argument call on that object yields the Integer opcode.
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

                // pc is incremented when the instruction is fetched, so a plain break continues
                // with the following instruction while jumps overwrite pc. No try surrounds the
                // step, so any failure leaves through the outer rethrow.
                switch (stackMachine.execute(code[pc++])) {
                    case -15: {
                        pc = 40;
                        continue;
                    }
                    case -14: {
                        // A nonzero condition after execute(24) jumps to 34; zero jumps to 1.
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
                        // A zero condition after execute(15) jumps to 33.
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
                        // A zero condition after execute(15) jumps to 22.
                        stackMachine.execute(15);
                        if (stackMachine.condition == 0) {
                            pc = 22;
                            continue;
                        }
                        break;
                    }
                    case -7: {
                        // Writes the machine's condition into the static savedStateA.
                        stackMachine.operand = 1;
                        stackMachine.execute(3);
                        stackMachine.execute(14);
                        savedStateA = stackMachine.condition;
                        break;
                    }
                    case -6: {
                        // The static savedStateB becomes the operand of execute(10).
                        stackMachine.operand = savedStateB;
                        stackMachine.execute(10);
                        break;
                    }
                    case -5: {
                        // The result of execute(17), cast to byte[], is returned; this is
                        // decrypt's only return.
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
                        // Five values are read: the engine, the alias, two byte arrays and, last,
                        // an int from execute(14). runScript's byte[] result is handed back, as in
                        // encrypt's case -2.
                        stackMachine.operand = 5;
                        stackMachine.execute(3);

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
            // Any failure leaves decrypt unchanged through rethrow, without being declared.
            throw rethrow(undeclared);
        }
    }

    /*
     * Decodes an instruction program and runs it on a StackMachine; opcodes returned by
     * the machine select the reflective step to perform or the next instruction index.
     */
    @Override
    public final byte[] sign(String deviceId, byte[] dataToSign) throws SpecificCodeException {
        try {
            // The device id and data go into the machine. The program is 335 bytes long (key 534,
            // offset 1043).
            StackMachine machine = new StackMachine(this, deviceId, dataToSign);
            byte[] table = keyTable;
            String source = decodeString((short) 534, (short) 1043, table[12]);
            short nameIndex = (short) 868;
            short nameOffset = (short) 1585;
            // nameIndex (868) also keys the static method name in the two-value tail. nameOffset
            // (1585) is the offset of the exception class tested by the routing check.
            String delimiter = decodeString(nameIndex, nameOffset, table[10]);
            short classIndex;
            short classOffset;
            Object[] parts;
            // Split the encoded program into its instruction tokens
            try {
                Object[] args = {delimiter};
                classIndex = (short) 853;
                classOffset = (short) 3522;
                // The decoded method is invoked on the program text with the separator, and its
                // result is cast to Object[].
                parts = (Object[]) Class.forName(decodeString(classIndex, classOffset, table[651]))
                        .getMethod(decodeString((short) 864, (short) 524, table[0]),
                        Class.forName(decodeString(classIndex, classOffset, table[651]))).invoke(source, args);
            } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw thrown;
            }
            // Convert every token into an int instruction
            int[] insts = new int[parts.length];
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
                    // The converter class is decoded for each part, and its static method turns
                    // the part into an object.
                    Class<?> converterClass = Class.forName(decodeString(converterIndex, converterOffset, keys[651]));
                    seedValue = seed;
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
                    // The no-argument call on that object yields the Integer instruction.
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
                // next is the failing instruction plus one; the routing check compares it with
                // 1..25 and 58..63.
                int next = index + 1;
                Throwable error;
                // pushResult leads to execute(6); invokeBinary to the two-value int call;
                // pushOperand to execute(10); loadStateA to the savedStateA operand; advance to
                // next. stepFailed and errorBlock both lead to the routing check.
                errorBlock: {
                    stepFailed: {
                        advance: {
                            loadStateA: {
                                pushOperand: {
                                    invokeBinary: {
                                        pushResult: {
                                            try {
                                                int opcode = machine.execute(insts[index]);
                                                switch (opcode) {
                                                    case -47:
                                                        index = 90;
                                                        continue;
                                                    case -46:
                                                        {
                                                            // The test amounts to condition == 99, which jumps
                                                            // to 17; any other value jumps to 25.
                                                            machine.execute(24);
                                                            int condition = machine.condition;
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
                                                            // A nonzero condition after execute(24) jumps to 12;
                                                            // zero jumps to 58.
                                                            machine.execute(24);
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
                                                            // A zero condition after execute(23) jumps to 83.
                                                            machine.execute(23);
                                                            if (machine.condition == 0) {
                                                                index = 83;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -40:
                                                        {
                                                            // Writes the machine's condition into the static
                                                            // savedStateB.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(14);
                                                            savedStateB = machine.condition;
                                                            break advance;
                                                        }
                                                    case -39:
                                                        // The tail sets the static savedStateA as the
                                                        // operand and runs execute(10).
                                                        break loadStateA;
                                                    case -38:
                                                        index = 42;
                                                        continue;
                                                    case -37:
                                                        index = 72;
                                                        continue;
                                                    case -36:
                                                        {
                                                            // A zero condition after execute(15) jumps to 71.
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
                                                            // A zero condition after execute(117) jumps to 62.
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
                                                            // A zero condition after execute(15) jumps to 57.
                                                            machine.execute(15);
                                                            if (machine.condition == 0) {
                                                                index = 57;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -29:
                                                        {
                                                            // Writes the machine's condition into the static
                                                            // savedStateA.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(14);
                                                            savedStateA = machine.condition;
                                                            break advance;
                                                        }
                                                    case -28:
                                                        // The static savedStateB becomes the operand, and
                                                        // the pushOperand tail runs execute(10).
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
                                                        // The tail reads two values and calls the static
                                                        // two-argument int method.
                                                        break invokeBinary;
                                                    case -23:
                                                        {
                                                            // The value read is handed back in its String form
                                                            // through the pushResult tail.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            machine.argument = machine.result.toString();
                                                            break pushResult;
                                                        }
                                                    case -22:
                                                        {
                                                            // A one-argument method of the class at (846, 1792)
                                                            // is called with the first value read as the
                                                            // receiver and the second as the argument.
                                                            machine.operand = 2;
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
                                                            // Calls a no-argument method of the class at (850,
                                                            // 2030); the name's offset is seed | 0xdca, 3567
                                                            // with seed 37.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            Object target = machine.result;
                                                            short typeIndex = (short) 850;
                                                            short typeOffset = (short) 2030;
                                                            Object outcome;
                                                            try {
                                                                byte[] keys = keyTable;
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
                                                            // Constructs the class at (846, 1792) from one
                                                            // argument of the decoded type.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            Object target = machine.result;
                                                            Object outcome;
                                                            try {
                                                                Object[] args = {target};
                                                                byte[] keys = keyTable;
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
                                                        // The same log prefix text that checkKey hands over,
                                                        // followed by the tag in case -18.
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
                                                            // The result of execute(17), cast to byte[], is
                                                            // returned; this is sign's only return.
                                                            machine.execute(17);
                                                            return (byte[]) machine.result;
                                                        }
                                                    case -15:
                                                        // The plain break leaves the switch and runs the
                                                        // byte[] call tail inside pushResult.
                                                        break;
                                                    case -14:
                                                        {
                                                            // Reads a receiver and an argument, and calls a
                                                            // one-argument method of the class at (853, 1549);
                                                            // the parameter type is the class runScript case -28
                                                            // hands out. The result is discarded.
                                                            machine.operand = 2;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            Object target = machine.result;
                                                            machine.execute(4);
                                                            Object arg = machine.result;
                                                            try {
                                                                Object[] args = {arg};
                                                                byte[] keys = keyTable;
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
                                                            // Calls a static one-argument method of the class at
                                                            // (853, 1549), named with offset seed | 0xf12 (3895
                                                            // with seed 37), and hands its result over.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            Object target = machine.result;
                                                            Object outcome;
                                                            try {
                                                                Object[] args = {target};
                                                                byte[] keys = keyTable;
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
                                                            // Hands over the standard JCA algorithm name for
                                                            // HMAC with SHA-256, as checkKey case -6 does.
                                                            machine.argument = "HmacSHA256";
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -11:
                                                        index = 17;
                                                        continue;
                                                    case -10:
                                                        {
                                                            // A zero condition after execute(117) jumps to 16.
                                                            machine.execute(117);
                                                            if (machine.condition == 0) {
                                                                index = 16;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -9:
                                                        {
                                                            // Reads the same static int field as checkKey case
                                                            // -2. Only getInt is guarded here; failures in
                                                            // forName or getField reach stepFailed. Both paths
                                                            // lead to the routing check.
                                                            short ownerOffset = (short) (seed | 0x252);
                                                            byte[] keys = keyTable;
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
                                                            // A zero condition after execute(59) jumps to 11.
                                                            machine.execute(59);
                                                            if (machine.condition == 0) {
                                                                index = 11;
                                                                continue;
                                                            }
                                                            break advance;
                                                        }
                                                    case -5:
                                                        {
                                                            // Passes one value straight back through execute(6).
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            machine.argument = machine.result;
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -4:
                                                        {
                                                            // Reads a receiver, an argument and a char[], and
                                                            // calls the two-parameter method of the class at
                                                            // (847, 1564), the same call as runScript case -4.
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
                                                            // The value read must be a KeyStoreManager; its
                                                            // KeyStore is handed to the machine.
                                                            machine.operand = 1;
                                                            machine.execute(3);
                                                            machine.execute(4);
                                                            machine.argument = ((KeyStoreManager) machine.result).getKeyStore();
                                                            machine.execute(6);
                                                            break advance;
                                                        }
                                                    case -2:
                                                        {
                                                            // Hands the KeyStoreManager instance to the machine.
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
                                                // Reads the receiver first, then a byte[], for the
                                                // one-argument method below.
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
                                                // The method of the class at (853, 1549) takes a
                                                // byte[], and its name has checksum keyTable[390] +
                                                // 1. Its result is handed to the machine through
                                                // execute(6).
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
                                        // The first value read becomes the first argument and the
                                        // second value the second.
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
                                        // The owner class is decoded from (853, 1011) with
                                        // checksum keyTable[3505], and the name from (868, 3537,
                                        // 57); the Integer result must be non-null.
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
                                    // pushOperand tail: execute(10) consumes the operand from case
                                    // -28 or from the int call.
                                    machine.execute(10);
                                    break advance;
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break stepFailed;
                                }
                            }
                            try {
                                // loadStateA tail: the static savedStateA becomes the operand of
                                // execute(10).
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
                            // A normal step moves on to the next instruction in sequence.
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
                // A failure of the class decoded from (850, 1585) with next 1..25 (the first three
                // ranges joined) or 58..63 resumes at 26. For example, a failure at instruction 59
                // gives next 60 and resumes at 26; one at instruction 30, or of another type, is
                // rethrown.
                if ((!Class.forName(decodeString(errorClassIndex, nameOffset, keys[651])).isInstance(error) || next < 1 || next > 12)
                        && (!Class.forName(decodeString(errorClassIndex, nameOffset, keys[651])).isInstance(error) || next < 12 || next > 17)
                        && (!Class.forName(decodeString(errorClassIndex, nameOffset, keys[651])).isInstance(error) || next < 17 || next > 25)
                        && (!Class.forName(decodeString(errorClassIndex, nameOffset, keys[651])).isInstance(error) || next < 58 || next > 63)) {
                    throw error;
                }
                // The failure reaches the program through execute(27) before the jump to
                // instruction 26.
                machine.argument = error;
                machine.execute(27);
                index = 26;
            }
        } catch (Throwable thrown) {
            // Failures other than SpecificCodeException leave sign unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The same erased-cast rethrow as rethrow, used by verify, encrypt and sign.
        throw (T) thrown;
    }

    /**
     * The class extends Object directly, so super.hashCode() is the identity hash code. Programs
     * receive it as an operand in importKey(Context) case -14, getMainHandler case -12, install
     * case -17 and encrypt case -12.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
