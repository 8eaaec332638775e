/*
 * Holds a list of ObjBean records, each with an id plus onInfrared and offInfrared strings. The
 * whole tree supports Java serialization.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import java.util.List;

public class LightTestEntity implements Serializable {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * ObjBean must itself be Serializable because the outer list holds it, or writing a populated
     * LightTestEntity throws NotSerializableException. Neither class declares serialVersionUID, so
     * changing their fields breaks reading older streams.
     */
    public static class ObjBean implements Serializable {
        private String onInfrared;
        private String offInfrared;
        private String id;

        public String getOnInfrared() {
            return onInfrared;
        }

        public void setOnInfrared(String onInfrared) {
            this.onInfrared = onInfrared;
        }

        public String getOffInfrared() {
            return offInfrared;
        }

        public void setOffInfrared(String offInfrared) {
            this.offInfrared = offInfrared;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
