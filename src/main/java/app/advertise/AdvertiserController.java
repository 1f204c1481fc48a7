/*
 * Wraps a platform advertiser so that starting and stopping are driven by a DualBackoffController,
 * which calls back with an attempt number. The controller registers itself as the wrapped
 * advertiser's listener. Its onStarted and onStopped switch the retrier's phase and then forward
 * the event, with this controller as the source. Errors are forwarded unchanged. setListener must
 * be called before any callback arrives, because the callbacks use the listener without a null
 * check.
 */
package app.advertise;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Executor;

import backoff.DualBackoffController;
import app.platform.Advertiser;
import app.platform.AdvertiserError;

public class AdvertiserController implements Advertiser, Advertiser.Listener {

  private final Advertiser advertiser;
  private final DualBackoffController retrier;
  private Advertiser.Listener listener;
  private UUID advertisingId;

  public AdvertiserController (Advertiser advertiser, Executor callbackExecutor) {
    this.advertiser = advertiser;
    // Sends the wrapped advertiser's callbacks to this object, which relays them to its own
    // listener.
    this.advertiser.setListener(this);

    this.retrier = new DualBackoffController (
        attempt -> this.onStartRetry (attempt),
        attempt -> this.onStopRetry (attempt),
        AdvertiserManager.defaultBackoff,
        callbackExecutor
    );
  }

  private void startAttempt (int attempt) {
    // Only repeat attempts are logged; attempt number 1 is silent.
    if (attempt > 1) {
      System.out.println ((new Date ()) + ": Retrying to start advertiser (attempt #" + attempt + ": " + advertiser);
    }

    // No start is issued until start(UUID) has stored an id.
    if (advertisingId != null) {
      advertiser.start(advertisingId);
    }
  }

  private void stopAttempt (int attempt) {
    if (attempt > 1) {
      System.out.println ((new Date()) + ": Retrying to stop advertiser (attempt #" + attempt + ": " + advertiser);
    }

    advertiser.stop();
  }

  private void onStartRetry (int attempt) {
    startAttempt (attempt);
  }

  private void onStopRetry (int attempt) {
    stopAttempt (attempt);
  }

  @Override
  public void onStarted (Advertiser advertiser) {
    this.retrier.switchToPhaseA();
    this.listener.onStarted (this);
  }

  @Override
  public void stop() {
    this.retrier.stop();
  }

  @Override
  public void onError (Advertiser advertiser, AdvertiserError error) {
    this.listener.onError (this, error);
  }

  @Override
  public void setListener (Advertiser.Listener listener) {
    this.listener = listener;
  }

  @Override
  public void start (UUID advertisingId) {
    // The id is stored before the retrier starts, so every start attempt it triggers can read it.
    this.advertisingId = advertisingId;
    this.retrier.start();
  }

  @Override
  public void onStopped (Advertiser advertiser) {
    this.retrier.switchToPhaseB();
    this.listener.onStopped (this);
  }
}
