package jp.quadevex.gnp.prorate.export;

import java.util.List;

/**
 * A plain stand-in for the proration engine (the product's rule
 * interpreter, which is not part of this project).
 *
 * <p>The fare (totalNuc) less the sectors' add-ons (classDiffPlus,
 * secureCharge, sideTripPlus, stopOverPlus) is split evenly over the
 * sectors, and each add-on goes to its own sector's share.
 */
public class Prorate {

    public static ProrateAudit prorate(ProrateAudit audit)
    {
        List<ProrateAudit.Sector> sectors = audit.getSectors();
        double rest = audit.getTotalNuc();
        for (ProrateAudit.Sector sector : sectors) {
            rest -= addOn(sector);
        }
        for (ProrateAudit.Sector sector : sectors) {
            sector.setShare(rest / sectors.size() + addOn(sector));
        }
        return audit;
    }

    static double addOn(ProrateAudit.Sector sector)
    {
        return sector.getClassDiffPlus() + sector.getSecureCharge()
            + sector.getSideTripPlus() + sector.getStopOverPlus();
    }
}
