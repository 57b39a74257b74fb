/*
 * Wraps a card's buildLayout call in a Runnable, which GameCardView posts to its own queue.
 */
package com.sytarel.ui;

final class CardLayoutTask implements Runnable {
	private GameCardView card;

	CardLayoutTask(GameCardView card) {
		this.card = card;
	}

	@Override
	public final void run() {
		this.card.buildLayout();
	}
}
