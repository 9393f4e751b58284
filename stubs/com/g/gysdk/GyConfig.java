// Stand-in for the Getui one-tap login SDK (com.g.gysdk, not served): the settings init takes.
package com.g.gysdk;

import android.content.Context;

public class GyConfig {
    final Context context;
    final boolean preLoginUseCache;
    final GyCallBack callBack;

    private GyConfig(Builder builder) {
        this.context = builder.context;
        this.preLoginUseCache = builder.preLoginUseCache;
        this.callBack = builder.callBack;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private boolean preLoginUseCache;
        private GyCallBack callBack;

        Builder(Context context) {
            this.context = context;
        }

        public Builder preLoginUseCache(boolean preLoginUseCache) {
            this.preLoginUseCache = preLoginUseCache;
            return this;
        }

        /** Told whether init worked. */
        public Builder callBack(GyCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public GyConfig build() {
            return new GyConfig(this);
        }
    }
}
