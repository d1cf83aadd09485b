/* Stand-in for libfmod, libfmodstudio and libamr-codec, which the game loads: empty (no audio here). */
