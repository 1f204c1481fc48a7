/*
 * Immutable wrapper for a MessageOptions value, built with Builder and turned into bytes by
 * m0_2.a. The builder's options start as null and build passes the current value, so an envelope
 * built without setOptions holds null.
 */
package app.message;

import com.google.firebase.messaging.m0_2;

public final class MessageEnvelope {
  private final MessageOptions options;

  MessageEnvelope(MessageOptions options) {
    this.options = options;
  }

  private static final MessageEnvelope defaultInstance =
      MessageEnvelope.builder()
          .build();

  public static Builder builder() {
    return new Builder();
  }

  public MessageOptions getOptions() {
    return options;
  }

  public byte[] toByteArray() {
    return m0_2.a(this);
  }

  public static final class Builder {
    private MessageOptions options = null;

    Builder() {
    }

    public Builder setOptions(MessageOptions options) {
      this.options = options;
      return this;
    }

    public MessageEnvelope build() {
      return new MessageEnvelope(options);
    }
  }
}
