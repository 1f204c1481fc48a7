package com.zalrebex.project.core.data.registerData;

import com.zalrebex.project.core.registerDomain.Device;
import com.zalrebex.project.core.registerDomain.LocationInfo;

import kd.Continuation;

/**
 * Registration inputs: location, country and device, plus the call that performs registration.
 */
public interface RegistrationDataSource {

    public Object getLocation(Continuation $completion);

    public Object addLocation(LocationInfo locationInfo, Continuation $completion);

    public Object getCountry(Continuation $completion);

    public Object getDevice(Continuation $completion);

    /**
     * Registers the given device under jid; the outcome arrives through $completion.
     */
    public Object getRegistrationResult(Device device, String jid, Continuation $completion);

}
