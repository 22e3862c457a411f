/*
 * result and id copy status and serviceId at construction. The fields are public and are not kept
 * in step afterwards.
 */
package unnamed;

/**
 * The answer to joining a service or channel from the market.
 */
public class JoinResultEvent {
    public String type;
    public String status;
    public int serviceId;
    public String result;
    public int id;

    public JoinResultEvent(String type, String status, int serviceId) {
        this.type = type;
        this.status = status;
        this.serviceId = serviceId;
        this.result = status;
        this.id = serviceId;
    }
}
