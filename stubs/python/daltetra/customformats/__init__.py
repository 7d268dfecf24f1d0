"""Stand-in: custom format kernel (see server.py)."""
