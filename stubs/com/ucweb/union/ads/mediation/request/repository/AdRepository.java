// Stand-in for the ucweb union ad SDK's AdRepository: the ads the service answered for a placement.
package com.ucweb.union.ads.mediation.request.repository;

import com.ucweb.union.ads.common.event.model.AdResponse;

import java.util.List;

public abstract class AdRepository {
    public abstract List<AdResponse> query(String placement);
}
