/*
 * Holds SDK-wide settings in one eagerly created instance: environment, main-thread dispatch,
 * logging and log level, debug support, and two check flags. The environment is also written
 * through SPHelper and read back from it, and the in-memory field is the fallback when the stored
 * value is 0. Each getter and setter first mixes the static stateCounter and stateIndex, adding a
 * constant to one and storing the sum modulo 128 in the other; in several of them an odd or even
 * sum makes the call throw ArithmeticException or NullPointerException, so whether a call returns
 * depends on which calls came before.
 */
package com.quariria.key.config;

import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.dharma.config.CollectConfigKeys;
import com.quariria.key.config.log.QuaririaLogLevel;
import com.quariria.key.tools.SPHelper;

public class QuaririaSdkConfig
{
	// Counters mixed on every call; some of their states deliberately make the call throw
	private static int stateCounter = 1;
	/**
	 * Starts at 0, but the static block below sets it to 124 (1 + 0x7B = 124, and 124 % 128 =
	 * 124).
	 */
	private static int stateIndex = 0;
	static {
		{
			int result = stateCounter;
			// (a ^ b) + ((a & b) << 1) equals a + b; the same sum is written in several bitwise
			// forms below.
			int j = ((result ^ 0x7B) + ((result & 0x7B) << 1));
			int next = j%128;
			stateIndex = next;
			int parity = (j%2);
		}
	}
	/**
	 * Default 3, returned only when the stored environment is 0.
	 */
	private int environment = 3;
	private boolean dispatchedOnMainQueue = true;
	private boolean enableLog = false;
	private boolean supportDebug;
	private boolean isHookCheck = true;
	private boolean isDebuggingCheck = true;
	private QuaririaLogLevel logLevel = QuaririaLogLevel.QuaririaLogLevelAll;
	/**
	 * Created during class initialisation after the static block, so getInstance never sees null.
	 */
	private static QuaririaSdkConfig instance = new QuaririaSdkConfig();

	private QuaririaSdkConfig()
	{}

	public static QuaririaSdkConfig getInstance()
	{
		// Both sums below are even exactly when stateCounter is odd. With 1, the first sum is 1 +
		// 0x3D = 62, and the second is 83 + (83 | -1) = 82, so the instance is returned. An even
		// stateCounter throws ArithmeticException at the first check.
		int result = stateCounter;
		{
			int j = (((result ^ 0x3D) + ((result & 0x3D) << 1)) ^ 0x0);
			int next = j%128;
			stateIndex = next;
			int parity = j % 2;
			if (parity != 0) {
				int trap = 32 / 0;
			}
		}
		{
			int j = (result + 83) - 1;
			int j1 = (j & ~0) + (j | 0xFFFFFFFF);
			int next = j1%128;
			stateIndex = next;
			int parity = j1 % 2;
			if (parity != 0) {
				int trap = 77 / 0;
			}
			return instance;
		}
	}

	public int getEnvironment()
	{
		{
			int result = stateIndex;
			int j = ((result ^ 0x9) + ((result & 0x9) << 1));
			int next = j%128;
			stateCounter = next;
			int parity = j % 2;
		}
		// parseInt throws NumberFormatException if the stored string is not a number.
		int value = Integer.parseInt(SPHelper.getIns(ContextCache.getInstance().getAppContext()).getValue(CollectConfigKeys.environmentKey, "0"));
		// Any non-zero stored value takes precedence over the field. The default "0" falls through
		// to the field.
		if (value != 0) {
			int result = stateCounter;
			int j = ((result ^ 0x48) + ((result & 0x48) << 1)) - 1;
			int next = j%128;
			stateIndex = next;
			int parity = j%2;
			return value;
		} else {
			{
				int result = stateCounter;
				// Starting from stateIndex 124, stateCounter becomes 133 % 128 = 5, and 5 + 0x63 =
				// 104 is even, so the field is returned. An even stateCounter here throws instead.
				int j = ((result ^ 0x63) + ((result & 0x63) << 1));
				int next = j%128;
				stateIndex = next;
				int parity = j % 2;
				int environment = this.environment;
				if (parity != 0) {
					int trap = 20 / 0;
				}
				int j1 = ((result ^ 0x5) + ((result & 0x5) << 1));
				int next1 = j1%128;
				stateIndex = next1;
				int parity1 = j1 % 2;
				return environment;
			}
		}
	}

	public void setEnvironment(int environment)
	{
		{
			int result = stateCounter;
			int j = ((result ^ 0x33) + ((result & 0x33) << 1));
			int next = j%128;
			stateIndex = next;
			int parity = j % 2;
			// Both branches persist the value and set the field first, so the new environment is
			// kept even when the odd-sum branch then throws.
			if (parity == 0) {
				SPHelper.getIns(ContextCache.getInstance().getAppContext()).setValue(CollectConfigKeys.environmentKey, environment);
				this.environment = environment;
				return;
			} else {
				SPHelper.getIns(ContextCache.getInstance().getAppContext()).setValue(CollectConfigKeys.environmentKey, environment);
				this.environment = environment;
				throw null;
			}
		}
	}

	public boolean isEnableLog()
	{
		{
			int result = stateCounter;
			int j = (((result ^ 0x1D) + ((result & 0x1D) << 1)) ^ 0x0);
			int next = j%128;
			stateIndex = next;
			int parity = j % 2;
			// The two sums, stateCounter + 29 and stateCounter + 119, differ by 90, so once the
			// first is even the second is too. An even stateCounter throws before the field is
			// read.
			if (parity != 0) {
				throw null;
			} else {
				boolean value = enableLog;
				{
					int j1 = ((result & 0x77) + (result | 0x77));
					int next1 = j1%128;
					stateIndex = next1;
					int parity1 = j1%2;
					if (parity1 != 0) {
						throw null;
					} else {
						return value;
					}
				}
			}
		}
	}

	public void setEnableLog(boolean enableLog)
	{
		{
			int result = stateCounter;
			int j = ((result & 0x43) + (result | 0x43));
			int next = j%128;
			stateIndex = next;
			int parity = j % 2;
		}
		this.enableLog = enableLog;
		{
			// The flag is already stored when this check runs. With stateCounter 1, stateIndex is
			// 68, and 68 + 0x5F = 163 is odd, so the call returns.
			int result = stateIndex;
			int j = (((result & 0x5F) + (result | 0x5F)));
			int next = j%128;
			stateCounter = next;
			int parity = j%2;
			if (parity != 0) {
				return;
			} else {
				throw null;
			}
		}
	}

	public boolean isSupportDebug()
	{
		{
			int result = stateCounter;
			// The sums + 37 and + 111 share parity, so only the first check can decide whether
			// this getter throws.
			int j = (result | 0x25) + (result & 0x25);
			int next = j%128;
			stateIndex = next;
			int parity = j % 2;
			if (parity != 0) {
				throw null;
			} else {
				boolean value = supportDebug;
				{
					int result1 = stateCounter;
					int j1 = ((result1 & 0x6F) + (result1 | 0x6F));
					int next1 = j1%128;
					stateIndex = next1;
					int parity1 = j1%2;
					if (parity1 == 0) {
						return value;
					} else {
						throw null;
					}
				}
			}
		}
	}

	public void setSupportDebug(boolean supportDebug)
	{
		int parity;
		{
			int result = stateCounter;
			int j = (((result ^ 0x45) + ((result & 0x45) << 1)) ^ 0x0);
			int next = j%128;
			stateIndex = next;
			parity = (j%2);
		}
		this.supportDebug = supportDebug;
		// The flag is written before either check, so a throw still leaves it set. With
		// stateCounter 1, stateIndex becomes 70, then 70 + 0x34 - 1 = 121 is odd and the method
		// returns.
		if (parity != 0) {
			int trap = 76 / 0;
		}
		{
			int result = stateIndex;
			int j = (result + 0x34) - 1;
			int next = j%128;
			stateCounter = next;
			int parity1 = j % 2;
			if (parity1 != 0) {
				return;
			}
		}
		throw null;
	}

	public boolean isDispatchedOnMainQueue()
	{
		{
			int result = stateCounter;
			int j = ((result ^ 0x10) + ((result & 0x10) << 1) + 0 - 1);
			int next = j%128;
			stateIndex = next;
			int parity = j % 2;
		}
		// Neither block here can throw; the value is returned whatever the counters hold.
		boolean value = dispatchedOnMainQueue;
		{
			int result = stateCounter;
			int j = (((result ^ 0x55) + ((result & 0x55) << 1)));
			int next = j%128;
			stateIndex = next;
			int parity = j % 2;
			return value;
		}
	}

	public void setDispatchedOnMainQueue(boolean dispatchedOnMainQueue)
	{
		{
			int result = stateCounter;
			int j = result + 54;
			int next = ((j-1)%128);
			stateIndex = next;
			int parity = (j-1) % 2;
		}
		this.dispatchedOnMainQueue = dispatchedOnMainQueue;
		{
			int result = stateIndex;
			// ~-x equals x - 1, so stateCounter becomes (stateIndex + 11) % 128. Nothing in this
			// setter throws.
			int j = ~-(+(result + 12));
			int next = j%128;
			stateCounter = next;
			int parity = j%2;
		}
	}

	public boolean isDebuggingCheck()
	{
		{
			int result = stateCounter;
			// An even stateCounter gives an odd sum and throws NullPointerException.
			int j = ((result + 99) ^ 0x0);
			int next = j%128;
			stateIndex = next;
			int parity = (j%2);
			if (parity != 0) {
				throw null;
			} else {
				return isDebuggingCheck;
			}
		}
	}

	public void setDebuggingCheck(boolean isDebuggingCheck)
	{
		{
			int result = stateCounter;
			int j = (((result ^ 0x11) + ((result & 0x11) << 1)));
			int next = j%128;
			stateIndex = next;
			int parity = j % 2;
		}
		this.isDebuggingCheck = isDebuggingCheck;
		{
			int result = stateIndex;
			// This reduces to stateIndex + 0x31, and the method returns only when that is odd,
			// after the flag is already stored.
			int j = (((result & 0x31) - (result | 0x31)) + (((result | 0x31) << 1)));
			int next = j%128;
			stateCounter = next;
			int parity = j % 2;
			if (parity != 0) {
				return;
			}
		}
		throw null;
	}

	public boolean isHookCheck()
	{
		boolean value;
		int counter;
		{
			int result = stateIndex;
			int j = (((result | 0x53) << 1) - (result ^ 0x53));
			int next = j%128;
			stateCounter = next;
			counter = next;
			int parity = j % 2;
			value = isHookCheck;
			// Unlike the others, this check throws on an even sum, so stateIndex must be even.
			// With 124, the first sum is 207, which is odd. Then 79 + 0x63 = 178 is even, and the
			// value is returned.
			if (parity == 0) {
				int trap = 87 / 0;
			}
		}
		{
			int j1 = ((counter ^ 0x63) + ((counter & 0x63) << 1));
			int next1 = j1%128;
			stateIndex = next1;
			int parity1 = j1 % 2;
			if (parity1 == 0) {
				return value;
			} else {
				throw null;
			}
		}
	}

	public void setHookCheck(boolean isHookCheck)
	{
		{
			int result = stateCounter;
			int j = result + 43;
			int next = (j-2)%128;
			stateIndex = next;
			int parity = (j-2)%2;
		}
		this.isHookCheck = isHookCheck;
		{
			int result = stateIndex;
			// ~x + 2x equals x - 1, so stateCounter becomes (stateIndex + 69) % 128. This setter
			// never throws.
			int j = ((~(result + 70)) + (((result + 70 & -1) << 1)));
			int next = j%128;
			stateCounter = next;
			int parity = j % 2;
		}
	}

	public QuaririaLogLevel getLogLevel()
	{
		{
			int result = stateIndex;
			int j = (((result | 0x3) << 1) - (result ^ 0x3));
			int next = j%128;
			stateCounter = next;
			int parity = j % 2;
			QuaririaLogLevel value = logLevel;
			{
				// The input here is the stateCounter just computed above. No path in this getter
				// throws.
				int j1 = ((next & 0x53) + (next | 0x53));
				int next1 = j1%128;
				stateIndex = next1;
				int parity1 = j1%2;
				return value;
			}
		}
	}

	public void setLogLevel(QuaririaLogLevel logLevel)
	{
		int result = stateIndex;
		{
			int j = (result + 94);
			int next = ((j-1)%128);
			stateCounter = next;
			int parity = (j-1)%2;
		}
		this.logLevel = logLevel;
		{
			// Both blocks write stateCounter, so only (stateIndex + 0x62 - 1) % 128 remains.
			// stateIndex itself is left unchanged.
			int j = (((result & 0x62) + (result | 0x62)) - 1);
			int next = j%128;
			stateCounter = next;
			int parity = j % 2;
		}
	}
}
