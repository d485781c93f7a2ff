package com.lorbera.user.model;

/**
 * An ingredient type of the traceability tree; its children are the second-level types.
 */
public class SourceFoodTypeModel {

    /**
     * A second-level type: its name (threeName when it stands for a third level), and whether its
     * row is expanded and checked.
     */
    public static class IngredientsTypeChildVOListBean {
        private String name;
        private String threeName;
        private boolean expand;
        private boolean check;

        public String getName() {
            return name;
        }

        public String getThreeName() {
            return threeName;
        }

        public boolean isExpand() {
            return expand;
        }

        public boolean isCheck() {
            return check;
        }
    }
}
