package com.melvafen.client.android;

/**
 * What MMPlaceHolder carries from thread to thread for one run: the run it belongs to and the
 * index of the ad it shows.
 */
class MMContext {

	int runIndex;
	int index;
}
