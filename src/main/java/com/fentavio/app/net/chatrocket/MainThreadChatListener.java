/*
 * Fans each chat event out to the registered listeners, delivering every call by posting it to a
 * Handler on the Android main looper. The event methods return at once, and listeners run later on
 * the main thread. Registration state is the copy-on-write list, so add, remove and clear may run
 * on any thread. The toMainThread overloads apply the same hop to single request callbacks. They
 * wrap a callback so that its result methods also run on the main thread.
 */
package com.fentavio.app.net.chatrocket;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainThreadChatListener implements ChatEventListener {

  /**
   * Copy on write: add and remove may run while an event is looping over this list; the loop sees
   * the list as it was when the event fired.
   */
  private final List<ChatEventListener> listeners = new CopyOnWriteArrayList<ChatEventListener>();
  /**
   * Posted Runnables run one at a time in FIFO order, so events fired from one thread reach each
   * listener in the order they were fired.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  public MainThreadChatListener() {
  }

  public void addListener(ChatEventListener listener) {
    // Duplicates are kept, so a listener added twice gets every event twice.
    this.listeners.add(listener);
  }

  public void removeListener(ChatEventListener listener) {
    // List.remove drops only the first matching entry, so one call undoes one add.
    this.listeners.remove(listener);
  }

  public void clearListeners() {
    this.listeners.clear();

  }

  @Override
  public void onConnect(final boolean sessionEstablished) {
    // Each non-null listener gets its own Runnable, so an exception thrown by one listener on the
    // main thread does not stop the others' already-posted calls.
    for (final ChatEventListener listener : listeners) {
      if (listener == null) {
        continue;
      }
      // The listener is captured at post time, so a listener removed after the event fired still
      // receives that pending call.
      this.handler.post(new Runnable() {

        @Override
        public void run() {
          listener.onConnect(sessionEstablished);
        }
      });
    }
  }

  @Override
  public void onDisconnect() {
    for (final ChatEventListener listener : listeners) {
      if (listener == null) {
        continue;
      }
      this.handler.post(new Runnable() {

        @Override
        public void run() {
          listener.onDisconnect();
        }
      });
    }
  }

  @Override
  public void onDataAdded(final String collection, final String id, final String fields) {
    for (final ChatEventListener listener : listeners) {
      if (listener == null) {
        continue;
      }
      this.handler.post(new Runnable() {

        @Override
        public void run() {
          listener.onDataAdded(collection, id, fields);
        }
      });
    }
  }

  @Override
  public void onDataChanged(final String collection, final String id, final String fields,
      final String oldValues) {
    for (final ChatEventListener listener : listeners) {
      if (listener == null) {
        continue;
      }
      this.handler.post(new Runnable() {

        @Override
        public void run() {
          listener.onDataChanged(collection, id, fields, oldValues);
        }
      });
    }
  }

  @Override
  public void onDataRemoved(final String collection, final String id) {
    for (final ChatEventListener listener : listeners) {
      if (listener == null) {
        continue;
      }
      this.handler.post(new Runnable() {

        @Override
        public void run() {
          listener.onDataRemoved(collection, id);
        }
      });
    }
  }

  @Override
  public void onException(final Exception e) {
    for (final ChatEventListener listener : listeners) {
      if (listener == null) {
        continue;
      }
      this.handler.post(new Runnable() {

        @Override
        public void run() {
          listener.onException(e);
        }
      });
    }
  }

  /**
   * Returns a new wrapper on each call. With a null callback, the wrapper silently drops both
   * success and error instead of posting anything.
   */
  public RocketCallback toMainThread(final RocketCallback callback) {
    return new RocketCallback() {

      @Override
      public void onSuccess(final String result) {
        // The null check runs on the calling thread before posting, so nothing reaches the main
        // queue for a null callback.
        if (callback == null) {
          return;
        }
        handler.post(new Runnable() {

          @Override
          public void run() {
            callback.onSuccess(result);
          }
        });
      }

      @Override
      public void onError(final String id, final String error, final String reason) {
        if (callback == null) {
          return;
        }
        handler.post(new Runnable() {

          @Override
          public void run() {
            callback.onError(id, error, reason);
          }
        });

      }
    };
  }

  /**
   * Same pattern as the RocketCallback wrapper, forwarding message, errorCode and details
   * unchanged to the main thread.
   */
  public FailureCallback toMainThread(final FailureCallback callback) {
    return new FailureCallback() {

      @Override
      public void onSuccess() {
        if (callback == null) {
          return;
        }
        handler.post(new Runnable() {

          @Override
          public void run() {
            callback.onSuccess();
          }
        });
      }

      @Override
      public void onError(final String message, final String errorCode, final String details) {
        if (callback == null) {
          return;
        }
        handler.post(new Runnable() {

          @Override
          public void run() {
            callback.onError(message, errorCode, details);
          }
        });
      }
    };
  }

  /**
   * Wraps a completion callback. A null callback yields a wrapper whose onComplete does nothing.
   */
  public CompletionCallback toMainThread(final CompletionCallback callback) {
    return new CompletionCallback() {

      @Override
      public void onComplete() {
        if (callback == null) {
          return;
        }
        handler.post(new Runnable() {

          @Override
          public void run() {
            callback.onComplete();
          }
        });
      }
    };
  }

}
