/*
 * Looks up ancillary data for a deployment through a JPA query run inside a transaction opened by
 * the inherited startTransaction helper.
 */
package org.pritador.persistence;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.pritador.esp.AncillaryData;
import org.pritador.esp.Deployment;

/**
 *
 * A place to look up things pertaining to deployments
 *
 */
public class DeploymentEAO extends EAO
{

    /*
     * Convenience method to find one of the ancillary data points for the deployment
     */
    public static AncillaryData findOneAncillaryDataPoint(Deployment deployment, boolean endTransaction)
    {
        AncillaryData ancillaryData = null;
        // Without a deployment id there is nothing to query, so null is returned and no
        // transaction is started.
        if ((deployment != null) && deployment.getId() != null)
        {

            EntityManager entityManager = startTransaction();
            Query q = entityManager.createQuery("SELECT ad FROM AncillaryData ad WHERE ad.deployment.id = :idParam");
            q.setParameter("idParam", deployment.getId());
            // Any single match will do; the query sets no ordering, so which row comes back is not
            // fixed.
            q.setMaxResults(1);

            @SuppressWarnings("unchecked")
            List<AncillaryData> results = q.getResultList();
            if (results != null && results.size() > 0)
            {
                ancillaryData = results.iterator().next();
            }

            // When false, the transaction stays open so the caller can keep working within it.
            if (endTransaction)
            {
                endTransaction();
            }
        }

        return ancillaryData;
    }

}
