package net.welvodor.exception_catcher.sink;

import io.airbrake.javabrake.Config;
import io.airbrake.javabrake.Notifier;

import net.welvodor.exception_catcher.ExceptionSink;

public class AirBrakeSink implements ExceptionSink {

    private Notifier notifier;
  /**
   * projectId and projectKey go into Config, and errorHost when not null, with remote config off so
   * that it stays; environment reaches notices through the filter.
   */
  public AirBrakeSink(Integer projectId, String projectKey, String environment, String errorHost) {
    Config config = new Config();
    config.projectId = projectId;
    config.projectKey = projectKey;
    if (errorHost != null) {
      config.errorHost = errorHost;
      config.remoteConfig = false;
    }
    notifier = new Notifier(config);
    // Every reported notice passes this filter, which adds the configured environment to its
    // context.
    notifier.addFilter(notice -> {
      notice.setContext("environment", environment);
      return notice;
    });
  }

    @Override
    public void handle(Throwable t) {
      System.out.println("Sending message to airbrake");
      notifier.report(t);
    }
}
