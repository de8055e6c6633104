// Stands in for firebase-jobdispatcher's com.firebase.jobdispatcher.Job and its Builder.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {
	private final Class<? extends JobService> service;
	private final String tag;
	private final Bundle extras;
	private final JobTrigger trigger;
	private final boolean replaceCurrent;

	private Job(Builder builder) {
		service = builder.service;
		tag = builder.tag;
		extras = builder.extras;
		trigger = builder.trigger;
		replaceCurrent = builder.replaceCurrent;
	}

	Class<? extends JobService> getServiceClass() {
		return service;
	}

	JobTrigger getTrigger() {
		return trigger;
	}

	boolean shouldReplaceCurrent() {
		return replaceCurrent;
	}

	@Override
	public String getService() {
		return service.getName();
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public Bundle getExtras() {
		return extras;
	}

	public static final class Builder {
		private Class<? extends JobService> service;
		private String tag;
		private Bundle extras = new Bundle();
		private JobTrigger trigger = Trigger.NOW;
		private boolean replaceCurrent;

		Builder() {
		}

		public Builder setService(Class<? extends JobService> service) {
			this.service = service;
			return this;
		}

		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder setExtras(Bundle extras) {
			this.extras = extras != null ? extras : new Bundle();
			return this;
		}

		public Builder setTrigger(JobTrigger trigger) {
			this.trigger = trigger;
			return this;
		}

		public Builder setReplaceCurrent(boolean replaceCurrent) {
			this.replaceCurrent = replaceCurrent;
			return this;
		}

		public Builder setConstraints(int... constraints) {
			return this;
		}

		public Job build() {
			if (service == null || tag == null) {
				throw new IllegalArgumentException("A job needs a service and a tag");
			}
			return new Job(this);
		}
	}
}
