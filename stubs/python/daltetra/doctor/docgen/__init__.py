"""Stand-in for the product's document-generation Python package (daltetra.doctor)."""
