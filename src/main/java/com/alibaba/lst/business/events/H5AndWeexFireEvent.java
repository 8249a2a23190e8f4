/*
 * Carries a named event with a list of entries, each holding an event id and an event time as
 * strings. The constructor starts the list with the single given entry, even a null one. Further
 * entries can be added through the public list.
 */
package com.alibaba.lst.business.events;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class H5AndWeexFireEvent {


    public String fireEventName;

    public List<FireEventEntity> entityList;

    public  H5AndWeexFireEvent(String name ,FireEventEntity entity){
        entityList=new LinkedList<>();
        entityList.add(entity);
        this.fireEventName=name;
    }

    public static class FireEventEntity implements Serializable {
        public String eventId;
        public String eventTime;

        @Override
        public String toString() {
            // Both fields print inside single quotes, for example FireEventEntity{eventId='a',
            // eventTime='1'}.
            return "FireEventEntity{" +
                    "eventId='" + eventId + '\'' +
                    ", eventTime='" + eventTime + '\'' +
                    '}';
        }
    }
}
