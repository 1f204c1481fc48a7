/*
 * Builds a platform whose advertiser and discoverer are retry controllers around the underlying
 * platform's own, all sharing one callback executor. The executor goes to the underlying platform
 * first, and then each controller is created with it. The getters return the controllers, not the
 * underlying objects.
 */
package app.advertise;

import java.util.concurrent.Executor;

import backoff.RetryScheduler;
import app.platform.Advertiser;
import app.platform.AdvertisingPlatform;
import app.platform.Discoverer;

public class AdvertiserManager implements AdvertisingPlatform {

  /**
   * Backoff settings that AdvertiserController passes to its retrier.
   */
  public static final RetryScheduler.BackoffParams defaultBackoff = new RetryScheduler.BackoffParams(5.0, 1.5, 60.0);
  private final AdvertisingPlatform platform;
  private final AdvertiserController advertiserController;
  private final DiscoveryController discoveryController;

  public AdvertiserManager (AdvertisingPlatform platform, Executor callbackExecutor) {
    this.platform = platform;
    this.platform.setCallbackExecutor(callbackExecutor);

    this.advertiserController = new AdvertiserController (this.platform.getAdvertiser(), callbackExecutor);
    this.discoveryController = new DiscoveryController (this.platform.getDiscoverer(), callbackExecutor);
  }

  /**
   * Gets the discovery interface.
   */
  @Override
  public Discoverer getDiscoverer() {
    return this.discoveryController;
  }

  /**
   * Gets the advertising interface.
   */
  @Override
  public Advertiser getAdvertiser() {
    return this.advertiserController;
  }

  /**
   * Provides an executor for the callbacks.
   */
  @Override
  public void setCallbackExecutor (Executor callbackExecutor) {
    // Only the underlying platform gets the new executor; the controllers keep the one given to
    // the constructor.
    this.platform.setCallbackExecutor(callbackExecutor);
  }

}
