/*
 * Base for the settings screens: it owns a scroll view the size of the window and runs a
 * subclass's device-parameter task on a new thread.
 */
package io.melnetix.utility.screens;

import io.melnetix.utility.Message;
import io.melnetix.utility.Utility;
import io.melnetix.utility.views.ScrollView;
import io.melnetix.utility.views.View;

import java.util.concurrent.BlockingQueue;

import org.jdom2.Document;

public abstract class Screen {
  public View screen;
  /**
   * Runs before subclass constructors, so screen exists when they use it.
   */
  public Screen(){
    screen = new ScrollView(null, 0, 0, Utility.WIDTH, Utility.HEIGHT);
  }
  public abstract void init();
  public abstract void onMessageReceived(int channel, int data1, int data2, long timeStamp);
  public abstract Runnable deviceParamsRunnable(BlockingQueue<Message> queue);
  public abstract Document exportSettings();
  public abstract void importSettings(Document doc);

  public void setDeviceParams(final BlockingQueue<Message> queue) {
    // The busy screen is shown first, then the parameter task runs off the calling thread.
    Utility.gui.setBusyScreenActive(true);
    new Thread(deviceParamsRunnable(queue)).start();
  }

  public void setVisible(boolean v){
    screen.setVisible(v);
  }

}
