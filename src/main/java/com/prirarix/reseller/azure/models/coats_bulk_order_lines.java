/*
 * Holds one bulk order line's ordered and adjusted quantities, both as strings, which Gson maps
 * with the line id to and from JSON.
 */
package com.prirarix.reseller.azure.models;

public class coats_bulk_order_lines {



        @com.google.gson.annotations.SerializedName("id")
        String id;

        @com.google.gson.annotations.SerializedName("ordered_quantity")
        String ordered_quantity;
        /**
         * The accessors for this field are named getAdjustedQuantity and setAdjustedQuantity; Gson
         * goes by the annotation, not by those names, so the JSON key stays "adjusted_quantity".
         */
        @com.google.gson.annotations.SerializedName("adjusted_quantity")
        String adjusted_quantity;

        public coats_bulk_order_lines() {
        }



       /**
        * Sets the two quantities but not id.
        */
       public coats_bulk_order_lines(String ordered_quantity, String adjusted_quantity) {
            this.ordered_quantity = ordered_quantity;
            this.adjusted_quantity = adjusted_quantity;
        }

        public String getOrdered_quantity() {
            return ordered_quantity;
        }

        public void setOrdered_quantity(String ordered_quantity) {
            this.ordered_quantity = ordered_quantity;
        }

        public String getAdjustedQuantity() {
            return adjusted_quantity;
        }

        public void setAdjustedQuantity(String adjustedQuantity) {
            adjusted_quantity = adjustedQuantity;
        }
    }
