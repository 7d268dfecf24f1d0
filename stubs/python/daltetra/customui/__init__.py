"""Stand-in: plug-in custom-UI kernel (see server.py)."""
