package unnamed;

public class Range extends Ephemeris {
    /**
     * HPC = TBM + backsight, and reduced level = HPC - intermediate sight. For example, TBM 2,
     * backsight 3 and intermediate sight 4 give HPC 5 and reduced level 1. The TBM is kept as
     * the offset value.
     */
    public Range(double tbm, double backsight, double intermediateSight) {
        this.setOffsetValue(tbm);
        this.setBacksight(backsight);
        this.setIntermediateSight(intermediateSight);
        double hpc = tbm + backsight;
        this.setHeightOfCollimation(hpc);
        this.setReducedLevel(hpc - intermediateSight);
    }

}
