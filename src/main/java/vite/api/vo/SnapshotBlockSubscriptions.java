package vite.api.vo;

import java.util.List;

/**
 * What subscribe_getFilterChanges returns: the filter id and the snapshot blocks made since the
 * last poll.
 */
public class SnapshotBlockSubscriptions {

	private String subscription;
	private List<SnapshotBlock> result;

	public String getSubscription() {
		return subscription;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	public List<SnapshotBlock> getResult() {
		return result;
	}

	public void setResult(List<SnapshotBlock> result) {
		this.result = result;
	}

	/**
	 * One new snapshot block; removed is true when a fork took it back.
	 */
	public static class SnapshotBlock {

		private String hash;
		private long height;
		private boolean removed;

		public String getHash() {
			return hash;
		}

		public void setHash(String hash) {
			this.hash = hash;
		}

		public long getHeight() {
			return height;
		}

		public void setHeight(long height) {
			this.height = height;
		}

		public boolean isRemoved() {
			return removed;
		}

		public void setRemoved(boolean removed) {
			this.removed = removed;
		}
	}
}
