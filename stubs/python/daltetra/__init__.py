"""Stand-in for the product's Python package (daltetra); see README "Stand-ins"."""
