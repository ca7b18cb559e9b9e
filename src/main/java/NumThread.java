/**
 * Counts free worker slots out of MaxThread (7) under one monitor: decrease takes a slot and
 * exitThread gives one back. exitThread wakes one waiter when every slot is free and exitPage had
 * set exitAll, or when waitAnyExit(true) had asked to hear of any exit. waitExitThread and
 * exitPage block until that notify arrives.
 */
class NumThread {
	private int MaxThread = 7;
	private int num = MaxThread;
	private boolean exitAll = false;
	private boolean exitAny = false;

	synchronized int getMax() {
		return MaxThread;
	}

	synchronized int curVal() {
		return num;
	}

	synchronized void increase() {
		num++;
	}

	synchronized void decrease() {
		num--;
	}

	synchronized void waitAllExit(boolean t) {
		exitAll = t;
	}

	synchronized void waitAnyExit(boolean t) {
		exitAny = t;
	}

	synchronized boolean getAnyExit() {
		return exitAny;
	}

	synchronized boolean getAllExit() {
		return exitAll;
	}

	synchronized void exitThread() {
		num++;

		if (num == MaxThread && exitAll) {

			exitAll = false;
			notify();
			return;
		}

		if (exitAny) {
			exitAny = false;
			notify();
			return;
		}
	}

	synchronized void waitExitThread() {

		try {
			// an exit between waitAnyExit and here has already cleared exitAny
			if (exitAny)
				wait();
		} catch (InterruptedException e) {
			System.out.println(" ");
		}
	}

	synchronized void exitPage() {
		if (num == MaxThread)
			return;
		try {
			exitAll = true;
			wait();
		}

		catch (InterruptedException e) {
			System.out.println(" " + e);
		}
	}
}
