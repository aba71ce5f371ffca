// Stand-in for the platform's kernel: one flag, starting in kernel mode; the mode lasts until exit(), not only until the method that entered returns.
package ej.kf;

public class Kernel {

	private static boolean kernelMode = true;

	public static void enter() {
		kernelMode = true;
	}

	public static void exit() {
		kernelMode = false;
	}

	public static boolean isInKernelMode() {
		return kernelMode;
	}
}
