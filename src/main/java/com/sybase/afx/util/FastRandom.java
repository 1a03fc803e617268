package com.sybase.afx.util;

/**
 * A simple pseudo-random number generator that is expected to run
 * faster (but with less precision) than java.util.Random whenever
 * speed is most valued over quality of randomisation.
 */
public class FastRandom
{
	private static int _seedFactory = (int) System.currentTimeMillis();
	private int _seed;
    
	public FastRandom() {
		super();
		
		int seed = ++_seedFactory;
		setSeed(seed);
	}
	
	public FastRandom(int seed) {
		super();
		setSeed(seed);
	}
	
	public void setSeed(int seed) {
		// Keeps the seed in 1..2147483647. A zero seed would stay zero, and
		// Math.abs(Integer.MIN_VALUE) is negative, so max maps it to 1.
		_seed = Math.max(1, Math.abs(seed));
	}		
		
	public final int nextInt() {
		return (_seed = (int)(16807L * _seed % 2147483647L));
	}
	
	public final int nextInt(int min, int max) {
		int num = max + 1 - min;	
		// nextInt is always positive, so the result stays within min..max when max >= min.
		return nextInt() % num + min;
	}	
}
