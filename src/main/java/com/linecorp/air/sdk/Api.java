/*
 * Public static entry points forward to native methods declared in the nested Native class. Each
 * wrapper turns a thrown error into a report through loadFallback and, when a listener is
 * registered, into an AIR_CALLBACK_FAILED_CALLING callback. The static initializer resolves
 * methods by reflection and invokes them with a decoded name before any entry point can run.
 * AirInitialize stores the listener, runs reflective hooks on the context and user id, and
 * compares the native init token with an Adler32 checksum, returning 0 only on a match. Lifecycle
 * wrappers report errors only after AirInitialize has set debugMode, and the phase field changes
 * only when the native set-phase call accepts a phase.
 */
package com.linecorp.air.sdk;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.zip.Adler32;

/**
 * All members are static, so every caller within one class loader shares one listener, one
 * confirmed phase and one debugMode flag.
 */
public class Api {

    /**
     * The positive inspect codes are distinct single bits (1, 2, 4 and 8), so each can be tested
     * with a bitwise AND; a value of 6, for instance, has both the ROOTING and DEBUGGER bits set.
     * AirInspect and the int Reserved wrappers return AIR_INSPECT_FAILURE when their native call
     * throws.
     */
    public static final int AIR_INSPECT_FAILURE = -1;
    public static final int AIR_INSPECT_NONE = 0;
    public static final int AIR_INSPECT_TAMPERED = 1;
    public static final int AIR_INSPECT_ROOTING = 2;
    public static final int AIR_INSPECT_DEBUGGER = 4;
    public static final int AIR_INSPECT_EMULATOR = 8;

    /**
     * Starts false and is set to true only at the final step of AirInitialize, whether or not the
     * token matched. Until then the foreground, background, active and inactive helpers return -1
     * on a native error without reporting it.
     */
    private static boolean debugMode;
    /**
     * Volatile, so a listener set on one thread is seen by AirCallbackNji and reportErrorWithText
     * on another. AirInitialize and AirSetCallback both overwrite it, and null means no callbacks
     * are delivered.
     */
    private static volatile AirListener callback;
    /**
     * Written by AirSetUserId(String) after a null id has already been replaced with an empty
     * string; AirInitialize has its own userId parameter, which shadows this field inside that
     * method.
     */
    private static String userId = "";
    /**
     * Within this class it is written only inside updateState, and only when absOrOne(pop) is
     * negative, so it keeps its default of 0 and updateState hands that value back. Because the
     * field is public, code outside this class can still assign it.
     */
    public static int state;
    /**
     * Holds the last phase that the native set-phase call accepted. AirInitialize reads it to
     * decide whether a mismatch report may carry the exception text: only AIR_PHASE_DEBUG lets
     * that text reach the listener.
     */
    private static AirPhase phase = AirPhase.AIR_PHASE_RELEASE;

    // Reflective start-up with several fallbacks; any failure is handed to loadFallback.
    static {
        // Labeled blocks steer control here. A break out of attempt sends the stored failure to
        // the loadFallback call at the end, while the closing break init skips that call. So that
        // final call runs only when the first decoding step throws, or when the last-resort
        // loadFallback inside the static-method path throws itself.
        init: {
            Throwable failure;
            attempt: {
                String loadTarget;
                String className;
                int nameLength;
                int loaded;
                long bits;
                try {
                    // loadTarget is decoded once and passed unchanged to whichever loading route
                    // succeeds, so every route receives the same argument.
                    loadTarget = decrypt("");
                    className = Api.class.getName();
                    nameLength = className.length();
                    // seed is zero, so bits and every value later derived from it through swaps
                    // and folds stay zero. They reach only absOrOne checks and play no part in
                    // choosing the loading route.
                    long seed = (int) 0L + (int) 0L;
                    bits = seed >>> 8 & 1L | (seed & 1L) << 8;
                    // loaded records whether a reflective load call returned without throwing. It
                    // starts at 0, and if it is still 0 after the reflective block, the
                    // static-method routes further down are tried.
                    loaded = 0;
                } catch (Throwable e) {
                    failure = e;
                    break attempt;
                }
                reflective: {
                    ClassLoader classLoader;
                    int[] forward;
                    Class<?> holderClass;
                    int[] backward;
                    int cursor;
                    Object instance;
                    long mixed;
                    try {
                        // Api's own class loader is the argument handed to the reflective load
                        // method, in whichever of the two parameter orders succeeds.
                        classLoader = Api.class.getClassLoader();
                        // forward and backward are scratch index arrays twice the length of the
                        // class name. For a 24-character name each has 48 cells, so the cursor
                        // writes below, which reach at most nameLength + 3, stay within bounds.
                        forward = new int[className.length() * 2];
                        for (int k = 0; k < forward.length; k++) {
                            forward[k] = k;
                        }
                        // A class is resolved by decoded name, and a public no-argument method on
                        // it is invoked with a null receiver, so that method must be static. Its
                        // return value becomes the receiver for the load method. Any throw in this
                        // try leaves loaded at 0 and jumps past the reflective routes.
                        holderClass = Class.forName(decrypt(""));
                        backward = new int[className.length() * 2];
                        for (int k = forward.length - 1; k >= 0; k--) {
                            backward[k] = k;
                        }
                        Method getter = holderClass.getMethod(decrypt(""));
                        // Both arrays hold 0 in cell 0, so for a non-empty name this branch sets
                        // cursor to nameLength + 1 and writes -nameLength there. Because
                        // nameLength is not 1, that cell is then overwritten with 0 and the cursor
                        // advances. A 24-character name leaves cursor at 26.
                        if (forward[0] == 0 && backward[0] >= 0) {
                            if (backward[0] == 0 && nameLength != 0) {
                                cursor = nameLength + 1;
                                forward[cursor] = -nameLength;
                            } else {
                                cursor = nameLength;
                            }
                            if (nameLength != 1) {
                                forward[cursor] = 0;
                                cursor++;
                            }
                        } else {
                            cursor = nameLength;
                        }
                        instance = getter.invoke(null);
                        long swapped = bits >>> 16 & 1L | (bits & 1L) << 16;
                        mixed = swapped >>> 32 | swapped << 32;
                    } catch (Throwable e) {
                        break reflective;
                    }
                    fallback: {
                        float sum;
                        try {
                            // First route: a declared method taking (ClassLoader, String) is made
                            // accessible and invoked on the instance. If the lookup or the call
                            // throws, the catch retries with a separately decoded method name and
                            // the reversed parameter order (String, ClassLoader).
                            Method loadMethod = holderClass.getDeclaredMethod(decrypt(""),
                                    ClassLoader.class, String.class);
                            loadMethod.setAccessible(true);
                            // With cursor at 26, this copies backward[27] (which is 27) into
                            // forward[26], advances the cursor to 27 and then zeroes forward[27].
                            // These writes change only the scratch values that the later sums
                            // read.
                            if (forward[0] == 0 && backward[0] >= 0) {
                                if (forward[0] != 1) {
                                    forward[0] = backward[0];
                                    if (backward[0] != 1) {
                                        int next = cursor + 1;
                                        forward[cursor] = backward[next];
                                        cursor = next;
                                    }
                                }
                                if (forward[0] == 0 && backward[0] == 0) {
                                    forward[cursor] = 0;
                                }
                            }
                            // On success loaded becomes 1 and sum is 0.0F. That zero later makes
                            // the division below produce Infinity rather than throw.
                            loadMethod.invoke(instance, classLoader, loadTarget);
                            long folded = mixed + (mixed >>> 8);
                            folded = folded + (folded >>> 16) & 1L;
                            bits = folded >>> 1 & 1L | (folded & 1L) << 1;
                            loaded = 1;
                            sum = 0.0F;
                        } catch (Throwable e) {
                            // Reached when the first signature is missing or its call throws.
                            // loaded is reset to 0, so only a successful call of the reversed
                            // signature counts as a load.
                            long swapped = mixed >>> 2 & 1L | (mixed & 1L) << 2;
                            bits = swapped >>> 4 & 1L | (swapped & 1L) << 4;
                            loaded = 0;
                            try {
                                Method loadMethod = holderClass.getDeclaredMethod(decrypt(""), String.class,
                                        ClassLoader.class);
                                if (backward[0] == 0 && backward[0] == forward[0] && backward[0] != forward[1]) {
                                    backward[nameLength] = backward[0];
                                }
                                loadMethod.setAccessible(true);
                                loadMethod.invoke(instance, loadTarget, classLoader);
                                long combined = (bits & 1L) + (bits >>> 8 & 1L);
                                bits = combined >>> 16 & 1L | (combined & 1L) << 8;
                                loaded = 1;
                                // updateState hands back state without changing it, so passing the
                                // combined array length (96 for a 24-character name) leaves state
                                // as it was. loaded is then 1, so the static-method routes are
                                // skipped.
                                updateState(forward.length + backward.length);
                                loaded = 1;
                            } catch (Throwable ignored) {
                            }
                            // sum totals the forward cells whether or not the retry worked. If
                            // summing throws, break fallback skips the division step below.
                            int k = 0;
                            sum = 0.0F;
                            try {
                                for (; k < forward.length; k++) {
                                    sum = sum + forward[k] + 0;
                                }
                            } catch (Throwable inner) {
                                break fallback;
                            }
                        }
                        // Float division does not throw. When the first route succeeded, sum is
                        // 0.0F and total is the sum of backward's indexes (1128 for 48 cells), so
                        // 1128 / 0.0F is Infinity and the int cast sets nameLength to
                        // Integer.MAX_VALUE. After this, nameLength is used only in an absOrOne
                        // check.
                        try {
                            float total = 0.0F;
                            for (int k = 0; k < backward.length; k++) {
                                total = total + sum + backward[k];
                            }
                            nameLength = (int) (total / sum);
                        } catch (Throwable ignored) {
                        }
                    }
                }
                // Static-method path, used when no reflective call set loaded. A public one-String
                // method on a decoded class is invoked statically with loadTarget. If that throws,
                // a second decoded class and method are tried the same way, and if that also
                // throws, the error goes to loadFallback.
                if (loaded == 0) {
                    long swapped = bits >>> 16 & 1L | (bits & 1L) << 16;
                    long rotated = swapped >>> 32 | swapped << 32;
                    try {
                        Class<?> loaderClass = Class.forName(decrypt(""));
                        long noise = (int) (rotated >>> 16) + (int) rotated;
                        noise = noise >>> 8 & 1L | (noise & 1L) << 8;
                        Method loadMethod = loaderClass.getMethod(decrypt(""), String.class);
                        noise = (int) (noise >>> 32) + (int) noise;
                        noise = noise >>> 8 & 1L | (noise & 1L) << 8;
                        loadMethod.setAccessible(true);
                        noise = noise + (noise >>> 8);
                        noise = noise + (noise >>> 16) & 1L;
                        noise = noise >>> 1 & 1L | (noise & 1L) << 1;
                        loadMethod.invoke(null, loadTarget);
                        noise = (int) (noise >>> 32) + (int) noise;
                        if (absOrOne(nameLength) < 0 || absOrOne((int) (noise >>> 8 & 1L | (noise & 1L) << 8)) < 0) {
                            throw new RuntimeException();
                        }
                    } catch (Throwable e) {
                        try {
                            Method loadMethod = Class.forName(decrypt(""))
                                    .getMethod(decrypt(""), String.class);
                            loadMethod.setAccessible(true);
                            loadMethod.invoke(null, loadTarget);
                        } catch (Throwable retryError) {
                            try {
                                // If loadFallback itself throws, its error is kept and break
                                // attempt hands it to the outer loadFallback call, which is
                                // attempted a second time with the newer error.
                                loadFallback(retryError);
                            } catch (Throwable fallbackError) {
                                failure = fallbackError;
                                break attempt;
                            }
                        }
                    }
                }
                break init;
            }
            loadFallback(failure);
        }
    }

    /**
     * Release and debug phases. value (0 or 1) is the number applyPhase passes to the native
     * set-phase call.
     */
    public enum AirPhase {
        AIR_PHASE_RELEASE(0),
        AIR_PHASE_DEBUG(1);

        public final int value;

        AirPhase(int value) {
            this.value = value;
        }
    }

    /**
     * Callback categories delivered to AirListener. value is the numeric status that
     * AirCallbackNji converts back through fromValue, which uses a lookup table rather than
     * ordinals.
     */
    public enum AirCallbackType {
        AIR_CALLBACK_NONE(0),
        AIR_CALLBACK_FAILED_CALLING(1),
        AIR_CALLBACK_MODIFIED_FILE(2),
        AIR_CALLBACK_MODIFIED_VARIABLE(3),
        AIR_CALLBACK_DETECTED_ROOTING(4),
        AIR_CALLBACK_DETECTED_SUSPICIOUS_TOOL(5),
        AIR_CALLBACK_REPACKAGED_SUSPICIOUS_APP(6),
        AIR_CALLBACK_DETECTED_EMULATOR(7),
        AIR_CALLBACK_DETECTED_DEBUGGER(8),
        AIR_CALLBACK_INSTALLED_SUSPICIOUS_TOOL(9),
        AIR_CALLBACK_SUSPICIOUS_FRAMEWORK(10),
        AIR_CALLBACK_SUSPICIOUS_NETWORK(11),
        /**
         * lookup is keyed by value, so these sparse codes need no slots for the numbers 12 to 500.
         */
        AIR_CALLBACK_RESERVED_01(501),
        AIR_CALLBACK_RESERVED_02(502),

        /**
         * DONE uses -1, below every other code, and fromValue(-1) still finds it through the
         * lookup.
         */
        AIR_CALLBACK_DONE(-1);

        public final int value;

        AirCallbackType(int value) {
            this.value = value;
        }

        /**
         * Filled once in the static block below with every constant. SparseArray.append is tuned
         * for ascending keys, but it still inserts correctly when a key such as -1 arrives after
         * larger ones.
         */
        private static final SparseArray<AirCallbackType> lookup = new SparseArray<AirCallbackType>();

        static {
            // Every constant has a distinct value, so no entry is overwritten; fromValue relies on
            // this one-to-one mapping.
            AirCallbackType[] types = values();
            for (AirCallbackType type : types) {
                lookup.append(type.value, type);
            }
        }

        /**
         * An unknown code, such as 12 or 503, returns AIR_CALLBACK_NONE instead of null, so
         * AirCallbackNji always hands the listener a non-null type.
         */
        public static AirCallbackType fromValue(int i) {
            AirCallbackType type = lookup.get(i);
            return (type != null) ? type : AIR_CALLBACK_NONE;
        }
    }

    /**
     * Receives events from AirCallbackNji with the converted type. It also receives calls from
     * reportErrorWithText with AIR_CALLBACK_FAILED_CALLING, code 0, and either the exception text
     * or an empty string.
     */
    public interface AirListener {
        public void onCallback(AirCallbackType type, int code, String text);
    }

    /**
     * Returns 0 only when the token from AirInitializeJni equals deviceChecksum(context); on a
     * mismatch or an earlier failure it returns -1. Before the native call it runs the context
     * hooks (only for a non-null context) and the user-id hooks, and it stores listener as the
     * callback. A mismatch is reported as a RuntimeException naming both numbers, and any other
     * throw is reported through reportError.
     */
    public static int AirInitialize(Context context, AirListener listener, int phase, String userId) {
        // safeUserId replaces a null userId with an empty string for the Java hooks. The native
        // call further down still receives the userId argument exactly as passed.
        String safeUserId = userId;
        long wide = phase;
        long product = wide >>> 32;
        long swapped = wide >>> 1 & 0x55555555L | (wide & 0x55555555L) << 1;
        // magnitude is the absolute phase, except for Integer.MIN_VALUE, whose negation overflows
        // and stays negative. Its decimal text then has 11 characters, which gives digits a value
        // of 44 before the context adjustment.
        int magnitude = phase >= 0 ? phase : -phase;
        int result = -1;
        Throwable failure;
        failed: {
            long mask;
            int digits;
            try {
                // digits is four times the decimal length of the phase, and with a non-null
                // context it becomes swapped + digits + 1. For phase 1, swapped is 2 and digits is
                // 4, so digits becomes 7; for phase 0 it becomes 5.
                digits = String.valueOf(magnitude).length() * 4;
                if (context != null) {
                    digits = (int) (swapped + digits) + 1;
                    // Both hooks receive the application context, and their return values are
                    // discarded. A throw from getApplicationContext sends control to the failure
                    // report at the end of the method.
                    Context applicationContext = context.getApplicationContext();
                    long seed = 0x51055550L | (((0xa050e0fL | (swapped & 0xf0f0f0fL) << 4) >>> 8 & 0xff00ffL | 0x5e00f100L)
                            & 0x55555555L) << 1;
                    invokeContextInit(applicationContext);
                    seed = seed >>> 1 & 1L | (seed & 1L) << 1;
                    fetchContextHash(applicationContext);
                    // updateState hands back state, so with state at its default of 0, seed and
                    // then swapped become 0 here. For a non-null context this also makes mask and
                    // spread 0.
                    seed = updateState((int) (seed >>> 1 & 2L | (seed & 2L) << 1));
                    seed = seed >>> 1 & 1L | (seed & 1L) << 1;
                    swapped = seed >>> 2 & 1L | (seed & 1L) << 2;
                }
                if (userId == null) {
                    safeUserId = "";
                }
                long folded = swapped >>> 4 & 0xf0f0f0fL | (swapped & 1L) << 1;
                mask = folded >>> 2 & 1L | (folded & 1L) << 1;
            } catch (Throwable e) {
                failure = e;
                break failed;
            }
            try {
                // initUserHook and applyInitHash run with the null-safe id. Both swallow their own
                // reflective failures, and this catch ignores anything else, so a failing hook
                // does not stop initialization.
                initUserHook(safeUserId);
                mask = mask >>> 1 & 1L | (mask & 0xf0f0f0fL) << 4;
                applyInitHash(safeUserId);
                mask = mask >>> 1 & 1L | (mask & 1L) << 2;
            } catch (Throwable ignored) {
            }
            long spread = mask >>> 4 & 0xf0f0f0fL | (mask & 0xf0f0f0fL) << 4;
            int quarter = phase >> 2;
            int padded = digits + 48;
            int high;
            int[][] table;
            int base;
            long nativeToken;
            int[] saved;
            long noise;
            int round;
            int flags;
            long origin;
            try {
                // width sizes the scratch table. With digits at 7 (phase 1, non-null context),
                // padded is 55 and width is 55 + 64 = 119, so table has 4 rows of 29 ints. Only a
                // few low indexes of row 0 are ever written.
                int width = padded - (digits / 64 - 2) * 32;
                noise = -508563266;
                // The listener is stored before the native init runs, so any event raised through
                // AirCallbackNji during AirInitializeJni can already reach it.
                callback = listener;
                // The 0xbef00000 mask always sets the sign bit of high. For phase 0 or 1, flags
                // works out to 0xC8C00000 (-926941184), and base becomes 926941184. A negative
                // flags skips every branch that needs flags >= 2146435072.
                high = phase >>> 16 | 0xbef00000;
                flags = quarter >>> 2 & 0x33333333 | (high & 0x33333333) << 2;
                int[] dimensions = {4, width / 4};
                table = (int[][]) Array.newInstance(int.class, dimensions);
                base = absOrOne(flags);
                // Native initialization returns a long token that is later compared with
                // deviceChecksum(context). If this call throws, the error is reported and -1 is
                // returned.
                nativeToken = Native.AirInitializeJni(context, phase, userId);
                saved = new int[10];
                // Raises a digits value of 1 or less by 32. For example, 0 becomes 32, so the
                // later remainder by digits cannot divide by zero for that value.
                if (digits <= 1) {
                    digits += 32;
                }
                round = 0;
                origin = -1486950671L;
            } catch (Throwable e) {
                failure = e;
                break failed;
            }
            // Runs twice while row stays 0. Round 0 writes table[0][0] = 2 and round 1 writes
            // table[0][1] = 18, following 16 * round + 2; the noise and flags updates here change
            // only scratch values.
            for (; round < 2; round++) {
                if (flags >= 2146435072) {
                    flags = flags >>> 8 & 0xff00ff | (flags & 0xff00ff) << 8;
                    noise = base;
                    origin = wide;
                }
                int row = 0;
                while (row < 1) {
                    try {
                        long value = absOrOne(row);
                        noise = value >>> 1 & 0x55555555L | (value & 0x55555555L) << 1;
                    } catch (Throwable e) {
                        break;
                    }
                    try {
                        int[] cells = table[row];
                        int offset = round * 8;
                        int doubled = row * 2;
                        cells[round] = offset + doubled + offset + (doubled + 2);
                        row++;
                        continue;
                    } catch (Throwable e) {
                    }
                    break;
                }
                if (quarter < 0) {
                    noise = -base;
                }
                noise = noise >>> 2 & 0x33333333L | (noise & 0x33333333L) << 2;
            }
            finish: {
                long extra;
                int fallbackResult;
                verified: {
                    int index;
                    tokenMatched: {
                        long checksum;
                        int column;
                        try {
                            // The checksum is computed before the comparison so that a mismatch
                            // report can embed both the token and the value it was compared
                            // against.
                            checksum = deviceChecksum(context);
                            int swappedDigits = digits >>> 1 & 0x55555555 | (digits & 0x55555555) << 1;
                            if (quarter < 0) {
                                noise = -base;
                            }
                            long mixed = noise >>> 2 & 0x33333333L | (noise & 0x33333333L) << 2;
                            // Match path: only scratch arithmetic runs, then control leaves
                            // tokenMatched. The index loop rewrites table[0][0] as 2, and result
                            // becomes 0. If this arithmetic threw, the error would be reported and
                            // -1 returned instead.
                            if (nativeToken == checksum) {
                                if (flags < 1077280768) {
                                    if (flags < 1043333120) {
                                        double shiftedOrigin = origin + 1E307;
                                        int sign = shiftedOrigin > 1.0 ? 1 : shiftedOrigin == 1.0 ? 0 : -1;
                                    }
                                    long absolute;
                                    if (origin >= 0L) {
                                        absolute = origin;
                                    } else {
                                        absolute = -origin;
                                    }
                                    if (flags < 1072693248) {
                                        absolute = (2L * absolute - absolute * absolute / (absolute + 1L)) * spread;
                                    }
                                    product = mixed * (absolute + absolute / (absolute - 1L));
                                }
                                if (flags < 1082535490) {
                                    mixed = mixed >>> 8 & 0xff00ffL | (mixed & 0xff00ffL) << 8;
                                    product = origin * (origin >= 0L ? origin : -origin);
                                }
                                int remainder = swappedDigits % digits;
                                extra = flags >= 2146435072 ? base : mixed;
                                index = 0;
                                break tokenMatched;
                            }
                            // Mismatch path: the rest of this block builds a report of the token
                            // and checksum. result stays -1, because break verified skips the step
                            // that sets it to 0.
                            if (flags < 1082536910) {
                                long absolute;
                                if (origin >= 0L) {
                                    absolute = origin;
                                } else {
                                    absolute = -origin;
                                }
                                product = absolute * -1L * (flags * phase);
                            }
                            column = 0;
                        } catch (Throwable e) {
                            failure = e;
                            break finish;
                        }
                        Throwable error;
                        reported: {
                            String tokenText;
                            try {
                                tokenText = String.valueOf(nativeToken);
                            } catch (Throwable e) {
                                error = e;
                                break reported;
                            }
                            try {
                                for (int length = tokenText.length(); length < 1; length++) {
                                    saved[length] = table[length][0];
                                }
                                // saved is all zeros, so XORing it into table[0][0] leaves the 2
                                // written earlier unchanged.
                                for (int k = 0; k < 1; k++) {
                                    table[k][0] = saved[k] ^ table[k][0];
                                }
                            } catch (Throwable e) {
                            }
                            int k = 0;
                            while (k < 2) {
                                try {
                                    int cell = table[k][0];
                                    table[k][0] = cell;
                                    k++;
                                    continue;
                                } catch (Throwable e) {
                                }
                                break;
                            }
                            thrown: {
                                built: {
                                    String message;
                                    int row;
                                    try {
                                        // The message is the token's decimal text, then a decoded
                                        // string, then the checksum's decimal text.
                                        message = tokenText + decrypt("");
                                        if (flags >= 2146435072) {
                                            message.length();
                                        } else {
                                            wide = origin;
                                        }
                                        row = 0;
                                    } catch (Throwable e) {
                                        error = e;
                                        break built;
                                    }
                                    while (row < 1) {
                                        try {
                                            absOrOne(row);
                                            int[] cells = table[row];
                                            int doubled = row * 2;
                                            cells[0] = doubled + (doubled + 2);
                                            row++;
                                            continue;
                                        } catch (Throwable e) {
                                        }
                                        break;
                                    }
                                    composed: {
                                        String fullMessage;
                                        try {
                                            fullMessage = message + String.valueOf(checksum);
                                            product = wide - -1L;
                                            spread = fullMessage.length() + (product + (high >>> 8 & 0xff00ff) | (high & 0xff00ff) << 8);
                                            column = 2;
                                        } catch (Throwable e) {
                                            error = e;
                                            break composed;
                                        }
                                        try {
                                            // Throwing and catching at once turns the message into
                                            // a RuntimeException, so the normal error-reporting
                                            // path carries the token and checksum. Leaving by
                                            // break thrown keeps column at 2 and skips the
                                            // assignment of 1.
                                            throw new RuntimeException(fullMessage);
                                        } catch (Throwable e) {
                                            error = e;
                                            break thrown;
                                        }
                                    }
                                }
                                // Reached only when building the message failed, in which case
                                // error holds that failure instead of the mismatch exception.
                                column = 1;
                            }
                        }
                        // With column at 2, limit is 5. The first write reads table[0][2 -
                        // digits], a negative index for any digits above 2 (for example -5 when
                        // digits is 7), so the index exception ends both loops before any cell is
                        // written.
                        long limit = column + 3;
                        long current;
                        columns: while (true) {
                            current = column;
                            if (current >= limit) {
                                break;
                            }
                            int k = 0;
                            while (true) {
                                if (k >= 2) {
                                    column++;
                                    continue columns;
                                }
                                try {
                                    table[k][column] = table[k][column - 1] ^ table[k][column - digits];
                                    k++;
                                } catch (Throwable e) {
                                    break;
                                }
                            }
                            break;
                        }
                        try {
                            // Api.phase is the enum last accepted by applyPhase, not this method's
                            // int phase argument. Only AIR_PHASE_DEBUG lets the exception text,
                            // with its token and checksum, reach the listener, while loadFallback
                            // receives the exception in either phase.
                            boolean includeText = AirPhase.AIR_PHASE_DEBUG == Api.phase;
                            long offset = (product + (high >>> 8 & 0xff00ff) | (high & 0xff00ff) << 8) + 1L;
                            updateState((int) spread + high - (int) limit - (int) offset);
                            reportErrorWithText(error, includeText);
                            long swappedOffset = offset >>> 8 & 0xff00ffL | (offset & 0xff00ffL) << 8;
                            extra = swappedOffset >>> 4 & 0xf0f0f0fL | (swappedOffset & 0xf0f0f0fL) << 4;
                            fallbackResult = 0;
                        } catch (Throwable e) {
                            failure = e;
                            break finish;
                        }
                        try {
                            // These assignments feed only scratch values. break verified then
                            // skips the result = 0 step, so a mismatch returns -1 after debugMode
                            // is set.
                            extra = table[0][0] >>> 1 & 0x55555555 | (nativeToken & 0x55555555L) << 1;
                            extra = nativeToken >>> 2 & 0x33333333L | (saved[0] & 0x33333333) << 2;
                            break verified;
                        } catch (Throwable e) {
                            try {
                                updateState((int) (spread + high + current + 4278190087L + limit));
                                break verified;
                            } catch (Throwable inner) {
                                failure = inner;
                                break finish;
                            }
                        }
                    }
                    // Reached only from the match path. Its single pass rewrites table[0][0] as 2,
                    // and then fallbackResult and result become 0.
                    while (index < 1) {
                        try {
                            long value = absOrOne(index);
                            extra = value >>> 1 & 0x55555555L | (value & 0x55555555L) << 1;
                            int[] cells = table[index];
                            int doubled = index * 2;
                            cells[0] = doubled + (doubled + 2);
                            index++;
                            continue;
                        } catch (Throwable e) {
                        }
                        break;
                    }
                    fallbackResult = 0;
                    result = 0;
                }
                try {
                    // Set on both the match and mismatch paths, but not when an earlier step
                    // threw, so the lifecycle helpers start reporting native errors only after
                    // this point has run.
                    debugMode = true;
                    long swappedExtra = extra >>> 8 & 0xff00ffL | (product & 0xff00ffL) << 8;
                    if (absOrOne(phase) < 0) {
                        return absOrOne((int) swappedExtra) < 0 ? 1 : fallbackResult;
                    }
                    return result;
                } catch (Throwable e) {
                    failure = e;
                }
            }
        }
        // Failure path: the error is reported through reportError with its full text, whatever the
        // phase. The swapped and rotated values feed only updateState and absOrOne checks, so the
        // method returns result, which is still -1 for any failure before the token comparison.
        int swappedPhase = phase >>> 1 & 0x55555555 | (0x55555555 & phase) << 1;
        int rotatedPhase = phase >>> 16 | phase << 16;
        reportError(failure);
        int check = absOrOne(rotatedPhase + swappedPhase) < 0 ? 1 : updateState(swappedPhase);
        if (absOrOne(phase) < 0) {
            if (absOrOne(check) < 0) {
                return 1;
            }
            return updateState(swappedPhase);
        }
        return result;
    }

    /**
     * Returns applyPhase's result. That is 0 when the native side accepted the phase and Api.phase
     * was updated, the native code when the phase was refused, or -1 after a reported throw. A
     * null argument throws NullPointerException out of this method, because applyPhase reads its
     * value before entering its try.
     */
    public static int AirSetPhase(AirPhase newPhaseEnum) {
        getMagicCode();
        int result = applyPhase(newPhaseEnum);
        verifyState();
        return result;
    }

    /**
     * Always returns 0. Passing null stops delivery to the previous listener, and the updateState
     * calls on either side only read state.
     */
    public static int AirSetCallback(AirListener listener) {
        updateState(0);
        callback = listener;
        updateState(501080052);
        return 0;
    }

    /**
     * Always includes the exception text, unlike the phase-dependent report in AirInitialize.
     */
    private static void reportError(Throwable e) {
        reportErrorWithText(e, true);
    }

    /**
     * loadFallback runs first and swallows its own exceptions, so the listener is notified even
     * when the reflective report fails. The listener receives AIR_CALLBACK_FAILED_CALLING with
     * code 0. An exception thrown by the listener is not caught here and leaves the calling
     * wrapper.
     */
    private static void reportErrorWithText(Throwable e, boolean includeText) {
        loadFallback(e);
        if (callback != null) {
            String text = includeText ? e.toString() : "";
            callback.onCallback(AirCallbackType.AIR_CALLBACK_FAILED_CALLING, 0, text);
        }
    }

    /**
     * Stores the id, then calls applyUserHash (which runs the setupSdk hook), the native setter,
     * and hashUserId (which runs the initCallback hook), in that order. Returns the native result,
     * or -1 if that call threw. A null id is stored and sent as an empty string.
     */
    public static int AirSetUserId(String str) {
        if (str == null) str = "";
        Api.userId = str;
        applyUserHash(str);
        int result = setUserIdNative(str);
        hashUserId(str);
        return result;
    }

    /**
     * The long is converted to decimal text, so 42 and "42" set the same id, and a negative id
     * keeps its minus sign.
     */
    public static int AirSetUserId(long userId) {
        verifyState();
        int result = AirSetUserId(String.valueOf(userId));
        getMagicCode();
        return result;
    }

    /**
     * Only checkNative(port, flags) decides the return value: the native result, or -1 after a
     * reported throw. The bit arithmetic on port and flags ends in an updateState call whose
     * return is discarded, and the helper calls in between return constants.
     */
    public static int AirCheck(int port, int flags) {
        int shifts = 1;
        // For port 0, fold stays 0, so high starts at 1 and low at 0. For port 1, fold is 1, so
        // high starts at 0 and is then turned into 32 by the non-positive branch.
        int fold = port - (port >> 1 & 1);
        fold = fold | fold >> 1;
        fold = fold | fold >> 2;
        fold = fold + (fold >> 8);
        fold = fold + (fold >> 16);
        int high;
        if (fold == 1) {
            high = 0;
        } else {
            high = 1;
        }
        if (high <= 0) {
            high = ~high >> 26 & 0x20;
        }
        if (high >> 16 == 0) {
            high <<= 17;
        }
        int low = fold & 1;
        low = low | low >> 4;
        low = low | low >> 8;
        low = low | low >> 16;
        low = (low & 1) + (low >> 2 & 1);
        low = (low >> 4) + low & 1;
        low = low | low >> 32;
        low = low - (low >>> 1);
        high = high | high >> 4;
        high = high | high >> 8;
        high = high | high >> 16;
        high = high - (high >>> 1);
        checkPhaseFour();
        if (low < 0) {
            low = 0;
        }
        int shifted = (low == 0 ? 1 : low) >>> 1;
        if (high >> 16 == 0) {
            high <<= 1;
            shifts = 2;
        }
        int count;
        if (shifted == 0) {
            count = flags + 1;
            shifted--;
        } else {
            count = flags;
        }
        if (shifted >>> 16 == 0) {
            count += 16;
            shifted <<= 16;
        }
        if (shifted >>> 1 == 0) {
            count += 8;
            shifted <<= 8;
        }
        verifyState();
        int result = checkNative(port, flags);
        if (shifted >>> 1 == 0) {
            count += 4;
            shifted <<= 4;
        }
        if (shifted >>> 30 == 0) {
            count += 2;
            shifted <<= 2;
        }
        int total = count - (shifted >>> 31);
        getMagicCode();
        if (high >> 1 == 0) {
            shifts++;
            high <<= 8;
        }
        if (high >> 1 == 0) {
            shifts += 4;
            high <<= 4;
        }
        if (high >> 1 == 0) {
            shifts += 8;
            high <<= 1;
        }
        if (high >> 28 == 0) {
            shifts += 4;
            high <<= 4;
        }
        updateState(shifted + total + shifts + high);
        return result;
    }

    /**
     * Returns the native inspect result, or AIR_INSPECT_FAILURE (-1) after reporting a throw. mode
     * and option are passed to native code as given.
     */
    public static int AirInspect(Context context, int mode, int option) {
        int result = AIR_INSPECT_FAILURE;
        try {
            getMagicCode();
            result = Native.AirInspectJni(context, mode, option);
            checkPhaseFour();
            return result;
        } catch (Throwable e) {
            reportError(e);
            return result;
        }
    }

    /**
     * setupRegistration runs its reflective steps first and swallows their failures, then the
     * native register call supplies the result. Any other throw, including one from the
     * constant-returning helpers, is reported and returns -1.
     */
    public static int AirRegister(String appId, int port) {
        try {
            verifyState();
            setupRegistration(appId, port);
            checkPhaseFour();
            return registerNative(appId, port);
        } catch (Throwable e) {
            reportError(e);
            return -1;
        }
    }

    /**
     * Returns null when the native version call throws; sdkVersionNative has already reported that
     * error, so nothing more is reported here.
     */
    public static String AirSdkVersion() {
        verifyState();
        String str = sdkVersionNative();
        getMagicCode();
        return str;
    }

    /**
     * Returns the native background state, or -1 when the native call throws. As with the other
     * lifecycle wrappers, that throw is reported only after AirInitialize has set debugMode.
     */
    public static int AirBackground() {
        updateState(verifyState());
        checkPhaseFour();
        return getBackgroundState();
    }

    /**
     * Returns the native foreground state, or -1 on a native throw, which is reported only once
     * debugMode is true.
     */
    public static int AirForeground() {
        getMagicCode();
        int result = getForegroundState();
        checkPhaseFour();
        return result;
    }

    /**
     * Returns the native active state, or -1 on a native throw, which is reported only once
     * debugMode is true.
     */
    public static int AirActive() {
        checkPhaseFour();
        int result = getActiveState();
        verifyState();
        return result;
    }

    /**
     * updateState receives the constants from getMagicCode and checkPhaseFour and hands back
     * state, so only getInactiveState decides the result.
     */
    public static int AirInactive() {
        updateState(getMagicCode());
        updateState(checkPhaseFour());
        return getInactiveState();
    }

    /**
     * Forwards status, code and text to native code unchanged and returns the native result, or -1
     * after a reported throw. AirCallbackNji is the Java entry that carries events in the opposite
     * direction.
     */
    public static int AirCallback(int status, int code, String text) {
        verifyState();
        int result = callbackNative(status, code, text);
        getMagicCode();
        return result;
    }

    // Reserved APIs
    public static String Reserved1() {
        try {
            return Native.Reserved1Jni();
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    /**
     * Each reserved wrapper returns the native value, or, after reportError, null for the String
     * ones and AIR_INSPECT_FAILURE for the int ones. Unlike the lifecycle helpers, they report
     * errors whether or not debugMode is set.
     */
    public static int Reserved2(Context context, int timeout) {
        try {
            return Native.Reserved2Jni(context, timeout);
        } catch (Throwable e) {
            reportError(e);
            return AIR_INSPECT_FAILURE;
        }
    }

    public static String Reserved3(int timeout) {
        try {
            return Native.Reserved3Jni(timeout);
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    public static int Reserved4(int timeout, int interval, String appId) {
        try {
            return Native.Reserved4Jni(timeout, interval, appId);
        } catch (Throwable e) {
            reportError(e);
            return AIR_INSPECT_FAILURE;
        }
    }

    public static String Reserved5() {
        try {
            return Native.sg();
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    public static int Reserved6(Context context, int port) {
        try {
            return Native.se(context, port);
        } catch (Throwable e) {
            reportError(e);
            return AIR_INSPECT_FAILURE;
        }
    }

    /**
     * Holds the native declarations. Its private methods are still callable from Api, because a
     * nested class's private members are accessible throughout the enclosing top-level class.
     */
    static class Native {
        private static native int AirActiveJni();

        private static native int AirBackgroundJni();

        private static native int AirCallbackJni(int status, int code, String text);

        /**
         * Java-side receiver that converts a numeric status with fromValue and forwards it to the
         * current listener. The catch absorbs any throw from the listener so it cannot propagate
         * to the caller. A listener cleared between the null check and the call also ends in a
         * swallowed NullPointerException.
         */
        public static void AirCallbackNji(int status, int code, String text) {
            try {
                if (Api.callback != null) {
                    AirCallbackType type = AirCallbackType.fromValue(status);
                    Api.callback.onCallback(type, code, text);
                }
            } catch (Throwable ignored) {
            }
        }

        private static native int AirCheckJni(int port, int flags);

        private static native int AirForegroundJni();

        private static native int AirInactiveJni();

        /**
         * Returns the token that AirInitialize compares with deviceChecksum. userId may be null
         * here, since AirInitialize passes its argument on as received.
         */
        private static native long AirInitializeJni(Context context, int phase, String userId);

        private static native int AirInspectJni(Context context, int mode, int option);

        private static native int AirRegisterJni(String appId, int port);

        private static native String AirSdkVersionJni();

        private static native int AirSetPhaseJni(int phase);

        private static native int AirSetUserIdJni(String id);

        private static native String Reserved1Jni();

        private static native int Reserved2Jni(Context context, int timeout);

        private static native String Reserved3Jni(int timeout);

        private static native int Reserved4Jni(int timeout, int interval, String appId);

        private static native long sa(Context context, int value);

        private static native long sc(String text, int value);

        private static native long sd(String text, int value);

        private static native int se(Context context, int value);

        private static native long sf(int value);

        private static native String sg();

        private static native long sr(String text, int value);
    }

    // Never negative, so the "< 0" checks on its result never fire.
    private static int absOrOne(int value) {
        if (value < 0) {
            value = -value;
        }
        // For example, -5 gives 5 and 0 gives 1. Integer.MIN_VALUE negates to itself, stays
        // non-positive and so also gives 1.
        return value <= 0 ? 1 : value;
    }

    /**
     * Protected access point to decrypt for subclasses and same-package code; it behaves
     * identically, including returning an empty string on any failure.
     */
    protected static String decode(String input) {
        return decrypt(input);
    }

    // Hex-decodes the input and unscrambles each byte with a key derived from its position and the previous byte.
    private static String decrypt(String input) {
        String decoded;
        int marker;
        try {
            String prefix = "";
            String middle = "";
            // Two hex characters make one byte, so the array is half the input's length. An
            // odd-length input makes charAt(k + 1) throw on the last pair, and the catch returns
            // an empty string. A non-hex character gives Character.digit's -1, which is folded
            // into the byte without an error.
            byte[] bytes = new byte[input.length() / 2];
            long noise = 0L;
            for (int k = 0; k < input.length(); k += 2) {
                long sum = (int) (noise >>> 32) + (int) noise;
                noise = sum >>> 8 & 0xff00ff00ff00ffL | (sum & 0xff00ff00ff00ffL) << 8;
                bytes[k / 2] = (byte) ((Character.digit(input.charAt(k), 16) << 4) + Character.digit(input.charAt(k + 1), 16));
            }
            int length = bytes.length;
            String suffix = "";
            int index = 0;
            byte previous = 0;
            while (index < length) {
                long mixed = noise >>> 16 & 0xffff0000ffffL | (noise & 0xffff0000ffffL) << 16;
                mixed = mixed >>> 32 | mixed << 32;
                // original keeps the byte as it was before unscrambling and becomes previous for
                // the next index. So each output byte after the first also depends on the
                // preceding input byte, not the preceding output byte.
                byte original = bytes[index];
                // The key depends only on the input length and the index, through length + index
                // and length - index, so the same encoded bytes always decode the same way. noise
                // and count never enter the output bytes.
                int key = length + index;
                key = (key & 0xff00ff) << 8 | key >>> 8 & 0xff00ff;
                int rotated = key << 16 | key >>> 16;
                key = rotated + (length - index);
                key = key >>> 1 & 0x55555555 | (key & 0x55555555) << 1;
                key = key >>> 2 & 0x33333333 | (key & 0x33333333) << 2;
                long count = mixed + (mixed >>> 8);
                count = count + (count >>> 16) & 0x7fL;
                count = count >>> 1 & 0x5555555555555555L | (count & 0x5555555555555555L) << 1;
                key = key >>> 4 & 0xf0f0f0f | (key & 0xf0f0f0f) << 4;
                key = key >>> 8 & 0xff00ff | (key & 0xff00ff) << 8;
                key = key >>> 16 | key << 16;
                count = count + (count >>> 8);
                count = count + (count >>> 16) & 0x7fL;
                count = count >>> 1 & 0x5555555555555555L | (count & 0x5555555555555555L) << 1;
                bytes[index] ^= (byte) key;
                int second = key + length;
                second = second >>> 8 & 0xff00ff | (second & 0xff00ff) << 8;
                second = (second << 16 | second >>> 16) + index;
                second = (second & 0x55555555) << 1 | second >>> 1 & 0x55555555;
                second = (second & 0x33333333) << 2 | second >>> 2 & 0x33333333;
                second = (second & 0xf0f0f0f) << 4 | second >>> 4 & 0xf0f0f0f;
                count = count >>> 2 & 0x3333333333333333L | (count & 0x3333333333333333L) << 2;
                count = count >>> 4 & 0xf0f0f0f0f0f0f0fL | (count & 0xf0f0f0f0f0f0f0fL) << 4;
                second = (second & 0xff00ff) << 8 | second >>> 8 & 0xff00ff;
                count = (count & 0xf0f0f0fL) + (count >>> 4 & 0xf0f0f0fL);
                noise = count >>> 8 & 0xff00ff00ff00ffL | (count & 0xff00ff00ff00ffL) << 8;
                // Second XOR layer: a value built from key, length and index, rotated and added to
                // rotated, is XORed into the byte. For the first byte the chaining step below is
                // skipped.
                bytes[index] = (byte) ((byte) ((second << 16 | second >>> 16) + rotated) ^ bytes[index]);
                middle = "";
                if (index > 0) {
                    long swapped = noise >>> 16 & 0xffff0000ffffL | (noise & 0xffff0000ffffL) << 16;
                    bytes[index] ^= previous;
                    noise = swapped >>> 32 | swapped << 32;
                }
                index++;
                previous = original;
                suffix = "";
                prefix = "";
            }
            // Any exception while parsing or while constructing the String is caught below, and
            // the method then returns an empty string.
            decoded = new String(bytes, prefix + middle + suffix + "");
            marker = (int) noise;
        } catch (Exception e) {
            return "";
        }
        try {
            if (absOrOne(marker) < 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return decoded;
    }

    /**
     * Returns the shared state field. The input is zeroed when it is below state, then pushed
     * through a highest-bit and bit-count computation into pop. state is replaced by pop only when
     * absOrOne(pop) is negative, so callers get state back and their argument does not alter it.
     */
    private static int updateState(int value) {
        if (value < state) {
            value = 0;
        }
        if (value <= 0) {
            value = ~value >> 26 & 0x20;
        }
        if (value >> 16 == 0) {
            value <<= 16;
        }
        int bits = value | value >> 1;
        bits = bits | bits >> 2;
        bits = (bits & -bits) * 72416175 >>> 26;
        bits = bits | bits >> 4;
        bits = bits | bits >> 8;
        bits = bits | bits >> 16;
        bits = bits - (bits >>> 1);
        int count;
        if (bits >> 16 == 0) {
            count = 17;
            bits <<= 16;
        } else {
            count = 1;
        }
        if (bits <= 0) {
            bits = ~bits >> 26 & 0x20;
        }
        if (bits >> 24 == 0) {
            count += 8;
            bits <<= 8;
        }
        if (bits >> 28 == 0) {
            count += 4;
            bits <<= 4;
        }
        if (bits >> 30 == 0) {
            count += 2;
            bits <<= 2;
        }
        int pop = count - (bits >>> 31);
        pop = pop - (pop >> 1 & 0x55555555);
        pop = (pop & 0x33333333) + (0x33333333 & pop >> 2);
        pop = (pop >> 4) + pop & 0xf0f0f0f;
        pop = pop + (pop >> 8);
        pop = pop + (pop >> 16) & 0x3f;
        if (absOrOne(pop) < 0) {
            state = pop;
        }
        return state;
    }

    /**
     * Runs the native set-phase call with newPhase.value. Only a return of 0 stores newPhase in
     * Api.phase, so a refused phase leaves the earlier one in force and returns the native code. A
     * throw is reported and returns -1. The surrounding bit arithmetic does not affect the result.
     */
    private static int applyPhase(AirPhase newPhase) {
        int bits = newPhase.value;
        if (bits <= 0) {
            bits = ~bits >> 26 & 0x20;
        }
        if (bits >> 16 == 0) {
            bits <<= 16;
        }
        bits = bits | bits >> 1;
        bits = bits | bits >> 2;
        bits = (bits & -bits) * 72416175 >>> 26;
        bits = bits | bits >> 4;
        bits = bits | bits >> 8;
        bits = bits | bits >> 16;
        bits = bits - (bits >>> 1);
        if (bits >> 16 == 0) {
            bits <<= 16;
        }
        int result = -1;
        try {
            result = Native.AirSetPhaseJni(newPhase.value);
            if (bits <= 0) {
                bits = ~bits >> 26 & 0x20;
            }
            if (bits >> 24 == 0) {
                bits <<= 8;
            }
            if (result == 0) {
                if (bits >> 28 == 0) {
                    bits <<= 4;
                }
                phase = newPhase;
                int top = bits >> 30;
                return result;
            }
        } catch (Throwable e) {
            int count = 0xf0f0f0f & (bits >> 4) + bits;
            count = count + (count >> 8);
            updateState(count + (count >> 16) & 0x3f);
            reportError(e);
        }
        return result;
    }

    /**
     * Returns context.hashCode() + 1, or 1 for a null context; a hash of 41 gives 42, and
     * Integer.MAX_VALUE wraps to Integer.MIN_VALUE. In between it runs initContext inside a
     * Throwable catch, so even Errors from that hook are swallowed. AirInitialize discards the
     * return value.
     */
    private static int fetchContextHash(Context context) {
        int bits;
        if (context != null) {
            bits = context.hashCode();
        } else {
            bits = 0;
        }
        int result = bits + 1;
        if (bits <= 0) {
            bits = ~bits >> 26 & 0x20;
        }
        if (bits >> 16 == 0) {
            bits <<= 16;
        }
        bits = bits | bits >> 1;
        bits = bits | bits >> 2;
        bits = (bits & -bits) * 72416175 >>> 26;
        bits = bits | bits >> 4;
        bits = bits | bits >> 8;
        bits = bits | bits >> 16;
        bits = bits - (bits >>> 1);
        int count;
        if (bits >> 16 == 0) {
            count = 17;
            bits <<= 16;
        } else {
            count = 1;
        }
        if (bits <= 0) {
            bits = ~bits >> 26 & 0x20;
        }
        if (bits >> 24 == 0) {
            count += 8;
            bits <<= 8;
        }
        if (bits >> 28 == 0) {
            count += 4;
            bits <<= 4;
        }
        if (bits >> 30 == 0) {
            count += 2;
            bits <<= 2;
        }
        int pop = count - (bits >>> 31);
        pop = pop - (pop >> 1 & 0x55555555);
        pop = (pop & 0x33333333) + (pop >> 2 & 0x33333333);
        try {
            initContext(context);
        } catch (Throwable ignored) {
        }
        pop = (pop >> 4) + pop & 0xf0f0f0f;
        pop = pop + (pop >> 8);
        pop = pop + (pop >> 16) & 0x3f;
        if (absOrOne(pop) < 0) {
            updateState(pop - result + count);
        }
        return result;
    }

    /**
     * Returns text.hashCode() + 16 + 8 + 286330880, with 0 used for a null text, so an empty
     * string gives 286330904. setupSdk runs in between, and its failures, including Errors, are
     * swallowed. AirSetUserId discards this value.
     */
    private static int applyUserHash(String text) {
        int result = (text != null) ? text.hashCode() : 0;
        result += 16;
        int shifted = result + 8;
        try {
            setupSdk(text);
        } catch (Throwable ignored) {
        }
        int marked = shifted - 0 + 286330880;
        if (absOrOne(marked) < 0) {
            updateState(marked);
        }
        return marked;
    }

    /**
     * Returns the id's hashCode plus 1 (1 for null) after running initCallback inside a Throwable
     * catch. The bit arithmetic feeds only an updateState call that is guarded by absOrOne.
     */
    private static int hashUserId(String clueId) {
        int bits;
        if (clueId != null) {
            bits = clueId.hashCode();
        } else {
            bits = 0;
        }
        int result = bits + 1;
        if (bits <= 0) {
            bits = ~bits >> 26 & 0x20;
        }
        if (bits >> 16 == 0) {
            bits <<= 16;
        }
        bits = bits | bits >> 1;
        bits = bits | bits >> 2;
        bits = (bits & -bits) * 72416175 >>> 26;
        bits = bits | bits >> 4;
        bits = bits | bits >> 8;
        bits = bits | bits >> 16;
        bits = bits - (bits >>> 1);
        int count;
        if (bits >> 16 == 0) {
            count = 17;
            bits <<= 16;
        } else {
            count = 1;
        }
        if (bits <= 0) {
            bits = ~bits >> 26 & 0x20;
        }
        if (bits >> 24 == 0) {
            count += 8;
            bits <<= 8;
        }
        if (bits >> 28 == 0) {
            count += 4;
            bits <<= 4;
        }
        if (bits >> 30 == 0) {
            count += 2;
            bits <<= 2;
        }
        int pop = count - (bits >>> 31);
        pop = pop - (pop >> 1 & 0x55555555);
        pop = (pop & 0x33333333) + (0x33333333 & pop >> 2);
        try {
            initCallback(clueId);
        } catch (Throwable ignored) {
        }
        pop = (pop >> 4) + pop & 0xf0f0f0f;
        pop = pop + (pop >> 8);
        pop = pop + (pop >> 16) & 0x3f;
        if (absOrOne(pop) < 0) {
            updateState(pop + result);
        }
        return result;
    }

    /**
     * Gives the same hashCode-plus-one result as hashUserId, but the hook it runs afterwards is
     * initSdkState. AirInitialize calls it with the null-safe user id and ignores the return.
     */
    private static int applyInitHash(String text) {
        int bits;
        if (text != null) {
            bits = text.hashCode();
        } else {
            bits = 0;
        }
        int result = bits + 1;
        if (bits <= 0) {
            bits = ~bits >> 26 & 0x20;
        }
        if (bits >> 16 == 0) {
            bits <<= 16;
        }
        bits = bits | bits >> 1;
        bits = bits | bits >> 2;
        bits = (bits & -bits) * 1 >>> 26;
        bits = bits | bits >> 4;
        bits = bits | bits >> 8;
        bits = bits | bits >> 16;
        bits = bits - (bits >>> 1);
        int count;
        if (bits >> 16 == 0) {
            count = 17;
            bits <<= 16;
        } else {
            count = 1;
        }
        if (bits <= 0) {
            bits = ~bits >> 26 & 0x20;
        }
        if (bits >> 24 == 0) {
            count += 8;
            bits <<= 8;
        }
        if (bits >> 28 == 0) {
            count += 4;
            bits <<= 4;
        }
        if (bits >> 30 == 0) {
            count += 2;
            bits <<= 2;
        }
        int pop = count - (bits >>> 31);
        pop = pop - (pop >> 1 & 1);
        pop = (pop & 1) + (pop >> 2 & 1);
        pop = (pop >> 4) + pop & 1;
        pop = pop + (pop >> 8);
        pop = pop + (pop >> 16) & 1;
        if (absOrOne(pop) < 0) {
            updateState(pop + result);
        }
        try {
            initSdkState(text);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Two reflective steps, each allowed to fail. First a decoded class's public no-argument
     * method is invoked statically. Then a declared (String, int) method on a second decoded class
     * is invoked with appId and port. Method.invoke ignores the receiver for a static method; for
     * an instance method, the interfaces array is the wrong receiver, and the resulting exception
     * is swallowed.
     */
    private static void setupRegistration(String appId, int port) {
        int hash = appId != null ? appId.hashCode() : 0;
        int marker = 69905;
        prepared: {
            Method method;
            try {
                method = Class.forName(decrypt("")).getMethod(decrypt(""));
                method.setAccessible(true);
            } catch (Throwable e) {
                break prepared;
            }
            try {
                method.invoke(null);
            } catch (Throwable ignored) {
            }
            // marker keeps 69905 unless the second lookup fails. In that case it takes hash: 69905
            // if the first method was found, otherwise the appId's hash. It feeds only an absOrOne
            // check.
            hash = 69905;
        }
        registered: {
            Method method;
            Class<?>[] interfaces;
            try {
                Class<?> clazz = Class.forName(decrypt(""));
                method = clazz.getDeclaredMethod(decrypt(""), String.class, int.class);
                method.setAccessible(true);
                interfaces = clazz.getInterfaces();
            } catch (Throwable e) {
                marker = hash;
                break registered;
            }
            try {
                method.invoke(interfaces, appId, port);
            } catch (Throwable ignored) {
            }
        }
        if (absOrOne(marker) < 0) {
            updateState(marker);
        }
    }

    /**
     * Reports a throwable reflectively: a decoded class is loaded through Api's class loader, and
     * its public static (int, String) method is invoked with 1 and throwable.toString(). Returns
     * that method's result, or null when loading, lookup or the call throws an Exception. A null
     * throwable also ends in null, because toString throws inside the try.
     */
    private static Object loadFallback(Throwable throwable) {
        int missing;
        if (throwable == null) {
            missing = 1;
        } else {
            missing = 0;
        }
        long hash;
        if (throwable == null) {
            hash = 1L;
        } else {
            hash = throwable.hashCode();
        }
        // For a throwable whose hashCode is above 1, shifted starts at 1 and scaled at -1, so
        // counter is -2. The negative branch then sets scaled and shifted to 4, and reduced takes
        // counter's value, -2.
        long one = 1;
        long shifted;
        if (one >= hash) {
            long doubled = hash << 1;
            if (missing != 0) {
                shifted = doubled << 2;
            } else {
                shifted = doubled << 3;
            }
        } else {
            shifted = 1L;
        }
        long scaled;
        if (missing == 0 && missing != 0) {
            scaled = 1L << (int) ((shifted << 2) + 2L - one);
        } else {
            scaled = shifted - 2L << 0;
        }
        String className = decrypt("");
        int counter = (int) ((0 + scaled) * one - 1L);
        if (missing == 1 && (--counter < 0 ? 0 : missing) == 1) {
            shifted -= 1L;
            scaled += shifted;
        }
        String methodName = decrypt("");
        if (counter > 0) {
            scaled *= (long) counter;
        } else if (counter < 0) {
            long magnitude = -counter;
            scaled = magnitude * magnitude;
            if (scaled != 1L) {
                shifted = scaled;
            }
        }
        long reduced;
        if (scaled + shifted > scaled) {
            reduced = counter;
        } else {
            scaled *= 10L;
            reduced = scaled * 10L;
        }
        long tenfold;
        int marker;
        Object result;
        try {
            ClassLoader classLoader = Api.class.getClassLoader();
            int shift;
            // For a positive scaled, each subtraction of a left shift is negative except at shift
            // 0, where scaled - scaled is 0. Continuing the example, scaled and reduced both end
            // at 0 and shift at -1, which gives flag 0 and marker 3. These values reach only an
            // absOrOne check.
            for (shift = 2; shift >= 0; shift--) {
                reduced = scaled - (scaled << shift);
                if (reduced >= 0L) {
                    scaled = reduced;
                }
            }
            // ClassLoader.loadClass signals a missing class by throwing ClassNotFoundException,
            // which the catch turns into a null return.
            Class<?> targetClass = classLoader.loadClass(className);
            if (targetClass == null) {
                return null;
            }
            int flag;
            if ((((scaled < reduced ? 1 : 0) != 0 ? scaled : 0L) + reduced > scaled ? 1 : 0) == 0 && 0L >= scaled) {
                flag = 0;
            } else {
                flag = 1;
            }
            tenfold = 10L * reduced;
            int sign = -shift;
            String text = throwable.toString();
            if (flag != 0) {
                sign = -sign;
            }
            if (flag == 0) {
                sign++;
            }
            marker = tenfold << 1 < tenfold ? -sign : sign + 1;
            result = targetClass.getMethod(methodName, int.class, String.class).invoke(null, 1, text);
        } catch (Exception e) {
            return null;
        }
        try {
            if (absOrOne(marker) < 0) {
                return updateState((int) reduced + (int) tenfold);
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Returns the String from a decoded class's public static no-argument method, or an empty
     * string when the loader, the class, the method call or the cast fails. A null from the
     * invoked method is returned as null. deviceChecksum puts this value in front of the OS
     * release string.
     */
    private static String loadSdkString() {
        String className = "";
        int bits = 131072;
        try {
            className = decrypt("");
            bits = 69905;
        } catch (Exception ignored) {
        }
        String methodName = "";
        try {
            methodName = decrypt("");
        } catch (Exception ignored) {
        }
        int count;
        if (bits >> 16 == 0) {
            count = 17;
            bits <<= 16;
        } else {
            count = 1;
        }
        int fallback = 1073741824;
        String value = "";
        int marker = 1;
        done: {
            ClassLoader classLoader;
            try {
                classLoader = Api.class.getClassLoader();
            } catch (Exception e) {
                fallback = 64;
                break done;
            }
            failed: {
                missing: {
                    try {
                        Class<?> sourceClass = classLoader.loadClass(className);
                        if (sourceClass == null) {
                            break missing;
                        }
                        if (bits >> 24 == 0) {
                            count += 8;
                            bits <<= 8;
                        }
                        if (bits >> 28 == 0) {
                            count += 4;
                            bits <<= 4;
                        }
                        value = (String) sourceClass.getMethod(methodName).invoke(null);
                        if (bits >> 24 == 0) {
                            count += 8;
                            bits <<= 8;
                        }
                        if (bits >> 28 == 0) {
                            count += 4;
                            bits <<= 4;
                        }
                    } catch (Exception e) {
                        break missing;
                    }
                    try {
                        marker = updateState(count);
                        break done;
                    } catch (Exception e) {
                        break failed;
                    }
                }
                value = "";
            }
            marker = 25;
        }
        if (absOrOne(marker) < 0) {
            updateState(bits + fallback + marker);
            value = String.valueOf(fallback);
        }
        return value;
    }

    /**
     * Invokes a decoded class's public static method taking a Context, passing the given context,
     * and returns its result. Any Exception from loading, lookup or the call returns null instead.
     * Errors are not caught here and reach AirInitialize's catch. The hash and mixing values feed
     * only an updateState call guarded by absOrOne.
     */
    private static Object invokeContextInit(Context context) {
        String className = "";
        long hash = 0L;
        int base = (int) 0L;
        long bits;
        resolved: {
            if (context != null) {
                bits = 0L;
                try {
                    hash = context.hashCode();
                } catch (Exception e) {
                    break resolved;
                }
            }
            long sum = base + (int) hash;
            bits = sum >>> 8 & 0xff00ff00ff00ffL | (sum & 0xff00ff00ff00ffL) << 8;
            try {
                className = decrypt("");
            } catch (Exception ignored) {
            }
        }
        String methodName = "";
        long mixed = bits >>> 16 & 0xffff0000ffffL | (bits & 0xffff0000ffffL) << 16;
        mixed = mixed >>> 32 | mixed << 32;
        try {
            methodName = decrypt("");
        } catch (Exception ignored) {
        }
        mixed = mixed + (mixed >>> 8);
        mixed = mixed + (mixed >>> 16) & 0x7fL;
        mixed = mixed >>> 1 & 0x5555555555555555L | (mixed & 0x5555555555555555L) << 1;
        Object result;
        int marker;
        try {
            ClassLoader classLoader = Api.class.getClassLoader();
            mixed = mixed >>> 2 & 0x3333333333333333L | (mixed & 0x3333333333333333L) << 2;
            mixed = mixed >>> 4 & 0xf0f0f0f0f0f0f0fL | (mixed & 0xf0f0f0f0f0f0f0fL) << 4;
            Class<?> hookClass = classLoader.loadClass(className);
            mixed = (mixed & 0xf0f0f0fL) + (mixed >>> 4 & 0xf0f0f0fL);
            mixed = mixed >>> 8 & 0xff00ff00ff00ffL | (mixed & 0xff00ff00ff00ffL) << 8;
            if (hookClass == null) {
                return null;
            }
            mixed = mixed >>> 16 & 0xffff0000ffffL | (mixed & 0xffff0000ffffL) << 16;
            result = hookClass.getMethod(methodName, Context.class).invoke(null, context);
            marker = (int) (mixed >>> 32 | mixed << 32);
        } catch (Exception e) {
            return null;
        }
        try {
            if (absOrOne(marker) < 0) {
                updateState(marker);
                return result;
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Calls a decoded class's public static (int, Context) method with 0 and the context. If
     * loading, lookup or the call throws an Exception, initContextFallback retries with a
     * (Context) signature. The matrix is freshly allocated and all zero, so every ratio is 0/0 =
     * NaN, comparisons with best are false, pivot stays 0, and none of these steps throws.
     */
    private static void initContext(Context context) {
        int length;
        if (context == null) {
            length = 20;
        } else {
            length = 10;
        }
        double[] maxima = new double[length];
        int[] dimensions = {length, length};
        double[][] matrix = (double[][]) Array.newInstance(double.class, dimensions);
        int[] order = new int[length];
        for (int k = 0; k < 1; k++) {
            order[k] = k;
        }
        for (int r = 0; r < 1; r++) {
            double max = 0.0;
            for (int col = 0; col < 1; col++) {
                double abs = Math.abs(matrix[r][col]);
                if (abs > max) {
                    max = abs;
                }
            }
            maxima[r] = max;
        }
        String className = decrypt("");
        double best = 0.0;
        int pivot = 0;
        for (int r = 1; r < 2; r++) {
            double ratio = matrix[order[r]][0] / maxima[order[r]];
            if (ratio > best) {
                pivot = r;
                best = ratio;
            }
        }
        int swap = order[0];
        order[0] = order[pivot];
        order[pivot] = swap;
        String methodName = decrypt("");
        for (int r = 1; r < 2; r++) {
            double factor = matrix[order[r]][0] / matrix[order[0]][0];
            matrix[order[r]][0] = factor;
            for (int col = 1; col < 2; col++) {
                matrix[order[r]][col] -= matrix[order[0]][col] * factor;
            }
        }
        failed: {
            Class<?> hookClass;
            int size;
            int row;
            try {
                for (int r = 0; r < 1; r++) {
                    double max = 0.0;
                    for (int col = 0; col < 1; col++) {
                        double abs = Math.abs(matrix[r][col]);
                        if (abs > max) {
                            max = abs;
                        }
                    }
                    maxima[r] = max;
                }
                ClassLoader classLoader = Api.class.getClassLoader();
                for (int r = 1; r < 2; r++) {
                    double ratio = matrix[order[r]][0] / maxima[order[r]];
                    if (ratio > best) {
                        pivot = r;
                        best = ratio;
                    }
                }
                Math.min(pivot, length);
                hookClass = classLoader.loadClass(className);
                for (int r = 1; r < 2; r++) {
                    double factor = matrix[order[r]][0] / matrix[order[0]][0];
                    matrix[order[r]][0] = factor;
                    for (int col = 0; col < 1; col++) {
                        matrix[order[r]][col] -= matrix[order[0]][col] * factor;
                    }
                }
                if (hookClass == null) {
                    return;
                }
                size = length;
                row = 0;
            } catch (Exception e) {
                break failed;
            }
            // Two passes record row maxima, which are 0 on this matrix and leave size at 0, before
            // the hook is invoked. A failing invoke sets length to size and falls through to the
            // fallback call.
            while (true) {
                if (row < 2) {
                    int col = 0;
                    double max = 0.0;
                    try {
                        for (; col < 2; col++) {
                            double abs = Math.abs(matrix[row][col]);
                            if (abs > max) {
                                max = abs;
                            }
                        }
                        maxima[row] = max;
                        size = (int) maxima[row];
                        row++;
                        continue;
                    } catch (Exception e) {
                        length = size;
                        break;
                    }
                }
                try {
                    Class<?>[] types = new Class<?>[2];
                    types[0] = int.class;
                    types[1] = Context.class;
                    hookClass.getMethod(methodName, types).invoke(null, 0, context);
                    if (absOrOne(size) < 0) {
                        updateState(pivot);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    length = size;
                    break;
                }
            }
        }
        // fallbackSize ends at 0, taken from the zero maxima. initContextFallback picks its own
        // array length from whether the context is null.
        int fallbackSize = length;
        for (int r = 0; r < 2; r++) {
            double max = 0.0;
            for (int col = 0; col < 2; col++) {
                double abs = Math.abs(matrix[r][col]);
                if (abs > max) {
                    max = abs;
                }
            }
            maxima[r] = max;
            fallbackSize = (int) maxima[r];
        }
        initContextFallback(context, fallbackSize);
    }

    /**
     * Fallback for initContext: calls a decoded class's public static (Context) method with the
     * context and swallows every Exception. The matrix steps follow the same all-zero,
     * NaN-producing pattern and do not throw.
     */
    private static void initContextFallback(Context context, int size) {
        int length;
        if (context == null) {
            length = 20;
        } else {
            length = 10;
        }
        double[] maxima = new double[length];
        int[] dimensions = {length, length};
        double[][] matrix = (double[][]) Array.newInstance(double.class, dimensions);
        int[] order = new int[length];
        for (int k = 0; k < 1; k++) {
            order[k] = k;
        }
        for (int r = 0; r < 1; r++) {
            double max = 0.0;
            for (int col = 0; col < 1; col++) {
                double abs = Math.abs(matrix[r][col]);
                if (abs > max) {
                    max = abs;
                }
            }
            maxima[r] = max;
        }
        String className = decrypt("");
        double best = 0.0;
        int pivot = 0;
        for (int r = 1; r < 2; r++) {
            double ratio = matrix[order[r]][0] / maxima[order[r]];
            if (ratio > best) {
                pivot = r;
                best = ratio;
            }
        }
        int swap = order[0];
        order[0] = order[pivot];
        order[pivot] = swap;
        String methodName = decrypt("");
        for (int r = 1; r < 2; r++) {
            double factor = matrix[order[r]][0] / matrix[order[0]][0];
            matrix[order[r]][0] = factor;
            for (int col = 1; col < 2; col++) {
                matrix[order[r]][col] -= matrix[order[0]][col] * factor;
            }
        }
        int row = 0;
        try {
            for (; row < 1; row++) {
                double max = 0.0;
                for (int col = 0; col < 1; col++) {
                    double abs = Math.abs(matrix[row][col]);
                    if (abs > max) {
                        max = abs;
                    }
                }
                maxima[row] = max;
            }
            ClassLoader classLoader = Api.class.getClassLoader();
            for (int r = 1; r < 2; r++) {
                double ratio = matrix[order[r]][0] / maxima[order[r]];
                if (ratio > best) {
                    pivot = r;
                    best = ratio;
                }
            }
            Math.min(pivot, length);
            Class<?> hookClass = classLoader.loadClass(className);
            for (int r = 1; r < 2; r++) {
                double factor = matrix[order[r]][0] / matrix[order[0]][0];
                matrix[order[r]][0] = factor;
                for (int col = 0; col < 1; col++) {
                    matrix[order[r]][col] -= matrix[order[0]][col] * factor;
                }
            }
            if (hookClass != null) {
                for (int r = 0; r < 2; r++) {
                    double max = 0.0;
                    for (int col = 0; col < 2; col++) {
                        double abs = Math.abs(matrix[r][col]);
                        if (abs > max) {
                            max = abs;
                        }
                    }
                    maxima[r] = max;
                    length = (int) maxima[r];
                }
                hookClass.getMethod(methodName, Context.class).invoke(null, context);
                if (absOrOne(length) < 0) {
                    updateState(pivot);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls a decoded class's public static (String) method with text and swallows every
     * Exception. The matrix is 15 by 15 for a null text and 5 by 5 otherwise, which covers the
     * fixed indexes 0 and 1 used here. AirInitialize passes the null-safe id, so text is never
     * null on that path.
     */
    private static void initUserHook(String text) {
        int length;
        if (text == null) {
            length = 15;
        } else {
            length = 5;
        }
        double[] maxima = new double[length];
        int[] dimensions = {length, length};
        double[][] matrix = (double[][]) Array.newInstance(double.class, dimensions);
        int[] order = new int[length];
        for (int k = 0; k < 2; k++) {
            order[k] = k;
        }
        for (int r = 0; r < 1; r++) {
            double max = 0.0;
            for (int col = 0; col < 2; col++) {
                double abs = Math.abs(matrix[r][col]);
                if (abs > max) {
                    max = abs;
                }
            }
            maxima[r] = max;
        }
        String className = decrypt("");
        double best = 0.0;
        int pivot = 0;
        for (int r = 0; r < 2; r++) {
            double ratio = matrix[order[r]][0] / maxima[order[r]];
            if (ratio > best) {
                pivot = r;
                best = ratio;
            }
        }
        int swap = order[0];
        order[0] = order[pivot];
        order[pivot] = swap;
        String methodName = decrypt("");
        for (int r = 0; r < 1; r++) {
            double factor = matrix[order[r]][0] / matrix[order[0]][0];
            matrix[order[r]][0] = factor;
            for (int col = 1; col < 2; col++) {
                matrix[order[r]][col] -= matrix[order[0]][col] * factor;
            }
        }
        int row = 0;
        try {
            for (; row < 1; row++) {
                double max = 0.0;
                for (int col = 0; col < 1; col++) {
                    double abs = Math.abs(matrix[row][col]);
                    if (abs > max) {
                        max = abs;
                    }
                }
                maxima[row] = max;
            }
            ClassLoader classLoader = Api.class.getClassLoader();
            for (int r = 0; r < 2; r++) {
                double ratio = matrix[order[r]][0] / maxima[order[r]];
                if (ratio > best) {
                    pivot = r;
                    best = ratio;
                }
            }
            Class<?> hookClass = classLoader.loadClass(className);
            for (int r = 1; r < 2; r++) {
                double factor = matrix[order[r]][0] / matrix[order[0]][0];
                matrix[order[r]][0] = factor;
                for (int col = 1; col < 2; col++) {
                    matrix[order[r]][col] -= matrix[order[0]][col] * factor;
                }
            }
            if (hookClass != null) {
                for (int r = 0; r < 2; r++) {
                    double max = 0.0;
                    for (int col = 0; col < 2; col++) {
                        double abs = Math.abs(matrix[r][col]);
                        if (abs > max) {
                            max = abs;
                        }
                    }
                    maxima[r] = max;
                    length = (int) maxima[r];
                }
                hookClass.getMethod(methodName, String.class).invoke(null, text);
                if (absOrOne(length) < 0) {
                    updateState(length - pivot);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls a decoded class's public static (String) method with text, then updateState, and
     * swallows every Exception; applyUserHash wraps this call in a Throwable catch. order keeps
     * its default zeros, so every matrix access here uses row 0.
     */
    private static void setupSdk(String text) {
        int length;
        if (text == null) {
            length = 10;
        } else {
            length = 5;
        }
        double[] maxima = new double[length];
        int[] dimensions = {length, length};
        double[][] matrix = (double[][]) Array.newInstance(double.class, dimensions);
        int[] order = new int[length];
        for (int r = 0; r < 1; r++) {
            double max = 0;
            for (int col = 0; col < 1; col++) {
                double abs = Math.abs(matrix[r][col]);
                if (abs > max) {
                    max = abs;
                }
            }
            maxima[r] = max;
        }
        String className = decrypt("");
        double best = 0.0;
        int pivot = 0;
        for (int r = 0; r < 1; r++) {
            double ratio = matrix[order[r]][0] / maxima[order[r]];
            if (ratio > best) {
                pivot = r;
                best = ratio;
            }
        }
        int swap = order[0];
        order[0] = order[pivot];
        order[pivot] = swap;
        String methodName = decrypt("");
        for (int r = 1; r < 2; r++) {
            double factor = matrix[order[r]][0] / matrix[order[0]][0];
            matrix[order[r]][0] = factor;
            for (int col = 0; col < 1; col++) {
                matrix[order[r]][col] -= matrix[order[0]][col] * factor;
            }
        }
        int row = 0;
        try {
            for (; row < 1; row++) {
                double max = 0.0;
                for (int col = 0; col < 1; col++) {
                    double abs = Math.abs(matrix[row][col]);
                    if (abs > max) {
                        max = abs;
                    }
                }
                maxima[row] = max;
            }
            ClassLoader classLoader = Api.class.getClassLoader();
            for (int r = 1; r < 2; r++) {
                double ratio = matrix[order[r]][0] / maxima[order[r]];
                if (ratio > best) {
                    pivot = r;
                    best = ratio;
                }
            }
            Class<?> hookClass = classLoader.loadClass(className);
            if (hookClass != null) {
                for (int r = 0; r < 1; r++) {
                    double max = 0.0;
                    for (int col = 0; col < 1; col++) {
                        double abs = Math.abs(matrix[r][col]);
                        if (abs > max) {
                            max = abs;
                        }
                    }
                    maxima[r] = max;
                    length = (int) maxima[r];
                }
                hookClass.getMethod(methodName, String.class).invoke(null, text);
                updateState(length + pivot);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls a decoded class's public static (int, String) method with 0 and the id. If loading,
     * lookup or the call throws an Exception, initCallbackFallback retries with a (String)
     * signature. The elimination loop here spans columns 1 to length - 1, which on the zero matrix
     * still yields only NaN or 0 without throwing.
     */
    private static void initCallback(String clueId) {
        int length;
        if (clueId == null) {
            length = 10;
        } else {
            length = 5;
        }
        double[] maxima = new double[length];
        int[] dimensions = {length, length};
        double[][] matrix = (double[][]) Array.newInstance(double.class, dimensions);
        int[] order = new int[length];
        for (int k = 0; k < 1; k++) {
            order[k] = k;
        }
        for (int r = 0; r < 2; r++) {
            double max = 0.0;
            for (int col = 0; col < 2; col++) {
                double abs = Math.abs(matrix[r][col]);
                if (abs > max) {
                    max = abs;
                }
            }
            maxima[r] = max;
        }
        String className = decrypt("");
        double best = 0.0;
        int pivot = 0;
        for (int r = 0; r < 2; r++) {
            double ratio = matrix[order[r]][0] / maxima[order[r]];
            if (ratio > best) {
                pivot = r;
                best = ratio;
            }
        }
        int swap = order[0];
        order[0] = order[pivot];
        order[pivot] = swap;
        String methodName = decrypt("");
        for (int r = 1; r < 2; r++) {
            double factor = matrix[order[r]][0] / matrix[order[0]][0];
            matrix[order[r]][0] = factor;
            for (int col = 1; col < length; col++) {
                matrix[order[r]][col] -= matrix[order[0]][col] * factor;
            }
        }
        int row = 0;
        failed: {
            Class<?> hookClass;
            try {
                for (; row < 1; row++) {
                    double max = 0.0;
                    for (int col = 0; col < length; col++) {
                        double abs = Math.abs(matrix[row][col]);
                        if (abs > max) {
                            max = abs;
                        }
                    }
                    maxima[row] = max;
                }
                ClassLoader classLoader = Api.class.getClassLoader();
                for (int r = 0; r < 1; r++) {
                    double ratio = matrix[order[r]][0] / maxima[order[r]];
                    if (ratio > best) {
                        pivot = r;
                        best = ratio;
                    }
                }
                Math.min(pivot, length);
                hookClass = classLoader.loadClass(className);
                for (int r = 1; r < 2; r++) {
                    double factor = matrix[order[r]][0] / matrix[order[0]][0];
                    matrix[order[r]][0] = factor;
                    for (int col = 1; col < 2; col++) {
                        matrix[order[r]][col] -= matrix[order[0]][col] * factor;
                    }
                }
                if (hookClass == null) {
                    return;
                }
            } catch (Exception e) {
                break failed;
            }
            int next = 0;
            try {
                for (; next < 1; next++) {
                    double max = 0.0;
                    for (int col = 0; col < 1; col++) {
                        double abs = Math.abs(matrix[next][col]);
                        if (abs > max) {
                            max = abs;
                        }
                    }
                    maxima[next] = max;
                    length = (int) maxima[next];
                }
                hookClass.getMethod(methodName, int.class, String.class).invoke(null, 0, clueId);
                if (updateState(pivot) < 0) {
                    return;
                }
                return;
            } catch (Exception ignored) {
            }
        }
        for (int r = 0; r < 1; r++) {
            double max = 0.0;
            for (int col = 0; col < 1; col++) {
                double abs = Math.abs(matrix[r][col]);
                if (abs > max) {
                    max = abs;
                }
            }
            maxima[r] = max;
            length = (int) maxima[r];
        }
        initCallbackFallback(clueId, length);
    }

    /**
     * Fallback for initCallback: invokes the (String) signature with the id, then calls
     * updateState, and swallows every Exception.
     */
    private static void initCallbackFallback(String clueId, int size) {
        int length;
        if (clueId == null) {
            length = 10;
        } else {
            length = 5;
        }
        double[] maxima = new double[length];
        int[] dimensions = {length, length};
        double[][] matrix = (double[][]) Array.newInstance(double.class, dimensions);
        int[] order = new int[length];
        for (int k = 0; k < 1; k++) {
            order[k] = k;
        }
        for (int r = 0; r < 2; r++) {
            double max = 0.0;
            for (int col = 0; col < 2; col++) {
                double abs = Math.abs(matrix[r][col]);
                if (abs > max) {
                    max = abs;
                }
            }
            maxima[r] = max;
        }
        String className = decrypt("");
        double best = 0.0;
        int pivot = 0;
        for (int r = 0; r < 2; r++) {
            double ratio = matrix[order[r]][0] / maxima[order[r]];
            if (ratio > best) {
                pivot = r;
                best = ratio;
            }
        }
        int swap = order[0];
        order[0] = order[pivot];
        order[pivot] = swap;
        String methodName = decrypt("");
        for (int r = 1; r < 2; r++) {
            double factor = matrix[order[r]][0] / matrix[order[0]][0];
            matrix[order[r]][0] = factor;
            for (int col = 1; col < length; col++) {
                matrix[order[r]][col] -= matrix[order[0]][col] * factor;
            }
        }
        int row = 0;
        try {
            for (; row < 1; row++) {
                double max = 0.0;
                for (int col = 0; col < length; col++) {
                    double abs = Math.abs(matrix[row][col]);
                    if (abs > max) {
                        max = abs;
                    }
                }
                maxima[row] = max;
            }
            ClassLoader classLoader = Api.class.getClassLoader();
            for (int r = 0; r < 1; r++) {
                double ratio = matrix[order[r]][0] / maxima[order[r]];
                if (ratio > best) {
                    pivot = r;
                    best = ratio;
                }
            }
            Math.min(pivot, length);
            Class<?> hookClass = classLoader.loadClass(className);
            for (int r = 1; r < 2; r++) {
                double factor = matrix[order[r]][0] / matrix[order[0]][0];
                matrix[order[r]][0] = factor;
                for (int col = 1; col < 2; col++) {
                    matrix[order[r]][col] -= matrix[order[0]][col] * factor;
                }
            }
            if (hookClass != null) {
                for (int r = 0; r < 1; r++) {
                    double max = 0.0;
                    for (int col = 0; col < 1; col++) {
                        double abs = Math.abs(matrix[r][col]);
                        if (abs > max) {
                            max = abs;
                        }
                    }
                    maxima[r] = max;
                    double current = maxima[r];
                }
                hookClass.getMethod(methodName, String.class).invoke(null, clueId);
                updateState(pivot);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls a decoded class's public static (int, String) method with 0 and the id. On an
     * Exception it recomputes ratios and maxima on the zero matrix and passes control to
     * initSdkStateFallback, which tries a (String) signature. applyInitHash wraps this call in a
     * Throwable catch.
     */
    private static void initSdkState(String clueId) {
        int length;
        if (clueId == null) {
            length = 10;
        } else {
            length = 5;
        }
        double[] maxima = new double[length];
        int[] dimensions = {length, length};
        double[][] matrix = (double[][]) Array.newInstance(double.class, dimensions);
        int[] order = new int[length];
        for (int k = 0; k < 1; k++) {
            order[k] = k;
        }
        for (int r = 0; r < 2; r++) {
            double max = 0.0;
            for (int col = 0; col < 2; col++) {
                double abs = Math.abs(matrix[r][col]);
                if (abs > max) {
                    max = abs;
                }
            }
            maxima[r] = max;
        }
        String className = decrypt("");
        double best = 0.0;
        int pivot = 0;
        for (int r = 0; r < 2; r++) {
            double ratio = matrix[order[r]][0] / maxima[order[r]];
            if (ratio > best) {
                pivot = r;
                best = ratio;
            }
        }
        int swap = order[0];
        order[0] = order[pivot];
        order[pivot] = swap;
        String methodName = decrypt("");
        for (int r = 1; r < 2; r++) {
            double factor = matrix[order[r]][0] / matrix[order[0]][0];
            matrix[order[r]][0] = factor;
            for (int col = 1; col < length; col++) {
                matrix[order[r]][col] -= matrix[order[0]][col] * factor;
            }
        }
        int row = 0;
        try {
            for (; row < 1; row++) {
                double max = 0.0;
                for (int col = 0; col < length; col++) {
                    double abs = Math.abs(matrix[row][col]);
                    if (abs > max) {
                        max = abs;
                    }
                }
                maxima[row] = max;
            }
            ClassLoader classLoader = Api.class.getClassLoader();
            for (int r = 0; r < 1; r++) {
                double ratio = matrix[order[r]][0] / maxima[order[r]];
                if (ratio > best) {
                    pivot = r;
                    best = ratio;
                }
            }
            best = Math.min(pivot, length);
            Class<?> hookClass = classLoader.loadClass(className);
            for (int r = 1; r < 2; r++) {
                double factor = matrix[order[r]][0] / matrix[order[0]][0];
                matrix[order[r]][0] = factor;
                for (int col = 1; col < 2; col++) {
                    matrix[order[r]][col] -= matrix[order[0]][col] * factor;
                }
            }
            if (hookClass == null) {
                return;
            }
            for (int r = 0; r < 1; r++) {
                double max = 0.0;
                for (int col = 0; col < 1; col++) {
                    double abs = Math.abs(matrix[r][col]);
                    if (abs > max) {
                        max = abs;
                    }
                }
                maxima[r] = max;
                length = (int) maxima[r];
            }
            hookClass.getMethod(methodName, int.class, String.class).invoke(null, 0, clueId);
            if (updateState(pivot) < 0) {
                return;
            }
            return;
        } catch (Exception ignored) {
        }
        for (int r = 0; r < 2; r++) {
            double ratio = matrix[order[r]][0] / maxima[order[r]];
            if (ratio > best) {
                best = ratio;
            }
        }
        for (int r = 0; r < 1; r++) {
            double max = 0.0;
            for (int col = 0; col < 1; col++) {
                double abs = Math.abs(matrix[r][col]);
                if (abs > max) {
                    max = abs;
                }
            }
            maxima[r] = max;
            length = (int) maxima[r];
        }
        initSdkStateFallback(clueId, length);
    }

    /**
     * Fallback for initSdkState: invokes the (String) signature with the id. If that throws an
     * Exception, the catch only recomputes ratios and maxima on the zero matrix, and the method
     * returns normally.
     */
    private static void initSdkStateFallback(String clueId, int size) {
        int length;
        if (clueId == null) {
            length = 10;
        } else {
            length = 5;
        }
        double[] maxima = new double[length];
        int[] dimensions = {length, length};
        double[][] matrix = (double[][]) Array.newInstance(double.class, dimensions);
        int[] order = new int[length];
        for (int k = 0; k < 1; k++) {
            order[k] = k;
        }
        for (int r = 0; r < 2; r++) {
            double max = 0.0;
            for (int col = 0; col < 2; col++) {
                double abs = Math.abs(matrix[r][col]);
                if (abs > max) {
                    max = abs;
                }
            }
            maxima[r] = max;
        }
        String className = decrypt("");
        double best = 0.0;
        int pivot = 0;
        for (int r = 0; r < 2; r++) {
            double ratio = matrix[order[r]][0] / maxima[order[r]];
            if (ratio > best) {
                pivot = r;
                best = ratio;
            }
        }
        int swap = order[0];
        order[0] = order[pivot];
        order[pivot] = swap;
        String methodName = decrypt("");
        for (int r = 1; r < 2; r++) {
            double factor = matrix[order[r]][0] / matrix[order[0]][0];
            matrix[order[r]][0] = factor;
            for (int col = 1; col < length; col++) {
                matrix[order[r]][col] -= matrix[order[0]][col] * factor;
            }
        }
        int row = 0;
        int retry = 0;
        try {
            for (; row < 1; row++) {
                double max = 0.0;
                for (int col = 0; col < length; col++) {
                    double abs = Math.abs(matrix[row][col]);
                    if (abs > max) {
                        max = abs;
                    }
                }
                maxima[row] = max;
            }
            ClassLoader classLoader = Api.class.getClassLoader();
            for (int r = 0; r < 1; r++) {
                double ratio = matrix[order[r]][0] / maxima[order[r]];
                if (ratio > best) {
                    pivot = r;
                    best = ratio;
                }
            }
            best = Math.min(pivot, length);
            Class<?> hookClass = classLoader.loadClass(className);
            for (int r = 1; r < 2; r++) {
                double factor = matrix[order[r]][0] / matrix[order[0]][0];
                matrix[order[r]][0] = factor;
                for (int col = 1; col < 2; col++) {
                    matrix[order[r]][col] -= matrix[order[0]][col] * factor;
                }
            }
            if (hookClass != null) {
                for (int r = 0; r < 1; r++) {
                    double max = 0.0;
                    for (int col = 0; col < 1; col++) {
                        double abs = Math.abs(matrix[r][col]);
                        if (abs > max) {
                            max = abs;
                        }
                    }
                    maxima[r] = max;
                    double current = maxima[r];
                }
                hookClass.getMethod(methodName, String.class).invoke(null, clueId);
                if (updateState(pivot) < 0) {
                    return;
                }
            }
        } catch (Exception e) {
            for (; retry < 2; retry++) {
                double ratio = matrix[order[retry]][0] / maxima[order[retry]];
                if (ratio > best) {
                    best = ratio;
                }
            }
            for (int r = 0; r < 1; r++) {
                double max = 0.0;
                for (int col = 0; col < 1; col++) {
                    double abs = Math.abs(matrix[r][col]);
                    if (abs > max) {
                        max = abs;
                    }
                }
                maxima[r] = max;
                double current = maxima[r];
            }
        }
    }

    /**
     * Returns the Adler32 checksum of loadSdkString() followed by Build.VERSION.RELEASE, encoded
     * with a decoded charset name, or 1 when getBytes throws; 1 is also the Adler32 value of zero
     * bytes. The context's hash feeds only the bit arithmetic, so two contexts give the same
     * checksum when the loaded string and the release match.
     */
    private static long deviceChecksum(Context context) {
        int bits;
        if (context == null) {
            bits = 0;
        } else {
            bits = context.hashCode();
        }
        if (bits <= 0) {
            bits = ~bits >> 26 & 0x20;
        }
        if (bits >> 16 == 0) {
            bits <<= 16;
        }
        // loadSdkString runs reflective code on every AirInitialize. When it returns an empty
        // string, the checksum covers the release string alone.
        String str = loadSdkString();
        bits = bits | bits >> 1;
        bits = bits | bits >> 2;
        bits = (bits & -bits) * 72416175 >>> 26;
        String build = Build.VERSION.RELEASE;
        bits = bits | bits >> 4;
        bits = bits | bits >> 8;
        bits = bits | bits >> 16;
        bits = bits - (bits >>> 1);
        String totalR = str + build;
        int count;
        if (bits >> 16 == 0) {
            count = 17;
            bits <<= 16;
        } else {
            count = 1;
        }
        if (bits <= 0) {
            bits = ~bits >> 26 & 0x20;
        }
        if (bits >> 24 == 0) {
            count += 8;
            bits <<= 8;
        }
        byte[] bytes = null;
        try {
            // getBytes sits inside a Throwable catch, so an unknown charset name leaves bytes null
            // instead of failing AirInitialize, and the method then returns 1.
            bytes = totalR.getBytes(decrypt(""));
            if (bits >> 28 == 0) {
                count += 4;
                bits <<= 4;
            }
        } catch (Throwable ignored) {
        }
        long checksumValue;
        if (bytes != null) {
            if (bits >> 30 == 0) {
                count += 2;
                bits <<= 2;
            }
            int pop = count - (bits >>> 31);
            Adler32 checksum = new Adler32();
            pop = pop - (pop >> 1 & 0x55555555);
            pop = (pop & 0x33333333) + (pop >> 2 & 0x33333333);
            checksum.update(bytes);
            pop = (pop >> 4) + pop & 0xf0f0f0f;
            pop = pop + (pop >> 8);
            pop = pop + (pop >> 16) & 0x3f;
            checksumValue = checksum.getValue();
            if (absOrOne(pop) < 0) {
                updateState(count + pop);
                return pop;
            }
        } else {
            checksumValue = 1L;
        }
        return checksumValue;
    }

    private static String sdkVersionNative() {
        try {
            return Native.AirSdkVersionJni();
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    /**
     * Returns the native foreground state, or -1 when the call throws. The error is reported only
     * when debugMode is true, so errors before AirInitialize reaches its final step go unreported.
     */
    private static int getForegroundState() {
        try {
            return Native.AirForegroundJni();
        } catch (Throwable e) {
            if (debugMode) {
                reportError(e);
            }
            return -1;
        }
    }

    /**
     * Same pattern as getForegroundState for the active state: -1 on a throw, reported only once
     * debugMode is true.
     */
    private static int getActiveState() {
        try {
            return Native.AirActiveJni();
        } catch (Throwable e) {
            if (debugMode) {
                reportError(e);
            }
            return -1;
        }
    }

    /**
     * Same pattern for the background state: -1 on a throw, reported only once debugMode is true.
     */
    private static int getBackgroundState() {
        try {
            return Native.AirBackgroundJni();
        } catch (Throwable e) {
            if (debugMode) {
                reportError(e);
            }
            return -1;
        }
    }

    /**
     * Same pattern for the inactive state: -1 on a throw, reported only once debugMode is true.
     */
    private static int getInactiveState() {
        try {
            return Native.AirInactiveJni();
        } catch (Throwable e) {
            if (debugMode) {
                reportError(e);
            }
            return -1;
        }
    }

    /**
     * Returns the native result, or -1 after reporting. Unlike the lifecycle helpers, this helper
     * and the following native helpers report errors regardless of debugMode.
     */
    private static int setUserIdNative(String str) {
        try {
            return Native.AirSetUserIdJni(str);
        } catch (Throwable e) {
            reportError(e);
            return -1;
        }
    }

    private static int callbackNative(int status, int code, String text) {
        try {
            return Native.AirCallbackJni(status, code, text);
        } catch (Throwable e) {
            reportError(e);
            return -1;
        }
    }

    private static int registerNative(String str, int port) {
        try {
            return Native.AirRegisterJni(str, port);
        } catch (Throwable e) {
            reportError(e);
            return -1;
        }
    }

    /**
     * The flags arithmetic only produces values for an updateState call in the error path, and
     * that call's return is discarded. The method returns the native result, or -1 after
     * reportError when the native call throws.
     */
    private static int checkNative(int port, int flags) {
        int bits;
        if (flags == 0) {
            bits = 0;
        } else {
            bits = 1;
        }
        if (bits <= 0) {
            bits = ~bits >> 1 & 1;
        }
        if (bits >> 1 == 0) {
            bits <<= 1;
        }
        bits = bits | bits >> 1;
        bits = bits | bits >> 1;
        bits = (bits & -bits) * 2 >>> 1;
        bits = bits | bits >> 1;
        bits = bits | bits >> 1;
        bits = bits | bits >> 1;
        bits = bits - (bits >>> 1);
        if (bits >> 1 == 0) {
            bits <<= 1;
        }
        if (bits <= 0) {
            bits = ~bits >> 1 & 1;
        }
        if (bits >> 1 == 0) {
            bits <<= 1;
        }
        if (bits >> 1 == 0) {
            bits <<= 1;
        }
        int result;
        try {
            result = Native.AirCheckJni(port, flags);
        } catch (Throwable e) {
            reportError(e);
            int parity = (bits >> 4) + bits & 1;
            parity = parity + (parity >> 8);
            updateState(parity + (parity >> 16) & 1);
            return -1;
        }
        int half = bits >> 1;
        return result;
    }

    /**
     * Always returns 2. Callers either discard it or pass it to updateState, which hands back
     * state regardless.
     */
    private static int verifyState() {
        if (absOrOne(4) < 0) {
            updateState(-23);
        }
        return 2;
    }

    /**
     * Always returns 2, like verifyState. AirInactive passes the value to updateState, which does
     * not change state.
     */
    private static int checkPhaseFour() {
        if (absOrOne(4) < 0) {
            updateState(27);
        }
        return 2;
    }

    /**
     * Always returns 286330917. AirInactive passes it to updateState, and other callers discard
     * it.
     */
    private static int getMagicCode() {
        if (absOrOne(286330917) < 0) {
            updateState(-1073741787);
        }
        return 286330917;
    }
}
