package com.alibaba.triver.kit.api.event;

/**
 * The type string is the key listeners are registered and looked up by.
 */
public interface Event {
   /**
    *
    * @return event type
    */
   String getType();

   /**
    * thread the event is delivered on, a background thread when null
    */
   ThreadMode getThreadMode();

   /**
    *
    * get event param object
    */
   Object getParam();
}
