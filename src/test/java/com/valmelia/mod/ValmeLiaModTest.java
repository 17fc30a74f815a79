package com.valmelia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.valmelia.mod.client.ValmeLiaClient;

import net.minecraft.class_7923;
import standin.GameHost;

/** One class for the whole mod: its handlers are static, so the run loads it once, as the game does. */
class ValmeLiaModTest {
    private static GameHost host;

    @BeforeAll
    static void loadMod() throws Exception {
        host = GameHost.start();
    }

    @Test
    void loadingRegistersThePortalBlockAndCallsBothEntrypoints() {
        assertSame(ValmeLiaMod.VOID_PORTAL_BLOCK, class_7923.field_41175.get(ValmeLiaMod.VOID_PORTAL_ID));
        assertEquals(List.of(ValmeLiaMod.class, ValmeLiaClient.class),
                host.getEntrypoints().stream().map(Object::getClass).toList());
    }
}
